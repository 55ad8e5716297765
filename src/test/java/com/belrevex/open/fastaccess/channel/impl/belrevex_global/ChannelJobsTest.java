package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.overseas.sdk.SdkRig;
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.stub.AccountServer;
import com.facebook.applinks.AppLinkData;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.cocos2dx.ext.EngineLog;
import org.cocos2dx.ext.GamePublisher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C2 pay, C3 the channel's other functions, in the started game. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    private final List<String> answers = new ArrayList<>();

    @Test
    public void paymentStartsOnceTheOrderIsSaved() throws Exception {
        int skip = EngineLog.lines().size();
        EmpireActivity game = GameLaunch.loggedIn();
        // the order is saved at /saveCallbackInfo.hl, whose host check refuses this machine: the engine hears of the failure
        GamePublisher.doPay("1", "wcdiamond_499", "u1", 1, 0, "ex1", "4.99", "100", "Gold pack");
        GameLaunch.awaitEngine(skip, "native nativeAndroidPaymentFail");

        // behind the check: a saved order goes to Google Play's purchase, which the buyer pays
        Field field = FastSdk.class.getDeclaredField("channel");
        field.setAccessible(true);
        BELREVEX_GLOBALChannelInterfaceImpl channel = (BELREVEX_GLOBALChannelInterfaceImpl) field.get(null);
        PayParams params = new PayParams();
        params.setItemId("wcdiamond_499");
        params.setItemName("Gold pack");
        params.setAmount(499);
        channel.pay(game, params, new PayCallback() {
            public void onSuccess(String result) {
                answers.add(result);
            }

            public void onFail(String error) {
                answers.add("not paid " + error.substring(0, 12));
            }
        });
        SdkRig.await(() -> answers.size() == 1);
        BillingClient.payNext();
        String before = GooglePayImp.getCallbackInfo();
        channel.onSaveCallbackInfoSuccess(game, "order1", params);
        SdkRig.await(() -> !Objects.equals(before, GooglePayImp.getCallbackInfo()));
        // the buyer pays on the purchase screen, a second on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkRig.await(() -> answers.size() >= 2);
        assertEquals("[not paid host illegal, Payment success.]", answers.toString());
    }

    @Test
    public void deepLinkShareAndShortTermReachTheirServices() throws Exception {
        AppLinkData.setDeferredLink(Uri.parse("empire://invite?from=ann"));
        FastSdk.invokeSpecialFunction(273, (CommonCallback) (code, ok, params) -> answers.add(code + " " + ok + " " + params[0]));
        EmpireActivity game = GameLaunch.start();
        AppLinkData.setDeferredLink(null);
        assertTrue(answers.get(0), answers.get(0).startsWith("111 true {") && answers.get(0).contains("\"requestURI\":\"empire://invite?from=ann\""));

        FacebookShareCallback shared = new FacebookShareCallback() {
            public void onSuccess(String result) {
                answers.add(result);
            }

            public void onCancel() {
                answers.add("cancel");
            }

            public void onError(String message) {
                answers.add(message);
            }
        };
        FastSdk.facebookShare(FacebookShareType.IMAGE, new FaceBookShareData(), shared);
        // a video goes to the share screen through the app's file provider; the game hands the screen's answer on
        FastSdk.facebookShare(FacebookShareType.VIDEO, game.getFilesDir() + "/clip.mp4", shared);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        AccountServer.channelConfig.put("supportThirdPay", true);
        FastSdk.supportShortterm(support -> answers.add("short term " + support));
        SdkRig.await(() -> answers.get(answers.size() - 1).startsWith("short term"));
        AccountServer.channelConfig.put("supportThirdPay", false);
        assertEquals("[data err, post video content://com.starring.wc.gp.file.global/files/clip.mp4]", answers.subList(1, answers.size() - 1).toString());
        assertEquals("short term true", answers.get(answers.size() - 1));
    }
}
