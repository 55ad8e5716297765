package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.overseas.sdk.SdkRig;
import com.belrevex.stub.AccountServer;
import com.belrevex.stub.OpenApiServer;
import com.facebook.applinks.AppLinkData;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.ext.EngineLog;
import org.cocos2dx.ext.GamePublisher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C2 pay and products, C3 the channel's other functions, in the started game. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    private final List<String> answers = new ArrayList<>();

    private static BELREVEX_GLOBALChannelInterfaceImpl channel() throws Exception {
        Field channel = FastSdk.class.getDeclaredField("channel");
        channel.setAccessible(true);
        return (BELREVEX_GLOBALChannelInterfaceImpl) channel.get(null);
    }

    @Test
    public void productsComeFromTheChargeServerAndPaymentsPassTheSavedOrder() throws Exception {
        int skip = EngineLog.lines().size();
        EmpireActivity game = GameLaunch.loggedIn();
        List<String> listed = new ArrayList<>();
        for (Item item : channel().appstoreProducts)
            listed.add(item.getItemId());
        assertEquals(OpenApiServer.products, listed);
        // the store (HLSdk) answers the listed products
        FastSdk.getProductInfo(null, new ProductCallback() {
            public void onProductInfo(List<PayProduct> products) {
                answers.add("products " + products.size());
            }

            public void onFail(String error) {
                answers.add("fail " + error);
            }
        });
        SdkRig.await(() -> answers.size() == 1);

        // the order is saved at /saveCallbackInfo.hl, whose host check refuses this machine: the engine hears of the failure
        GamePublisher.doPay("1", "wcdiamond_1", "u1", 1, 0, "ex1", "4.99", "100", "Gold pack");
        GameLaunch.awaitEngine(skip, "native nativeAndroidPaymentFail");
        // behind the check: a saved order goes to the store's payment, which answers the pay callback
        PayParams params = new PayParams();
        params.setItemId("wcdiamond_1");
        params.setItemName("Gold pack");
        params.setAmount(499);
        BELREVEX_GLOBALChannelInterfaceImpl channel = channel();
        channel.pay(game, params, new PayCallback() {
            public void onSuccess(String result) {
                answers.add("paid");
            }

            public void onFail(String error) {
                answers.add("not paid " + error.startsWith("host illegal"));
            }
        });
        SdkRig.await(() -> answers.size() == 2);
        channel.onSaveCallbackInfoSuccess(game, "order1", params);
        assertEquals("not paid true", answers.get(1));
        assertTrue(answers.toString(), answers.size() == 3 && answers.get(2).startsWith("not paid false"));
    }

    @Test
    public void deepLinkShareAndShortTermReachTheirServices() throws Exception {
        AppLinkData.deferredTargetUri = Uri.parse("empire://invite?from=ann");
        FastSdk.invokeSpecialFunction(273, (CommonCallback) (code, ok, params) -> answers.add(code + " " + ok + " " + params[0]));
        int skip = EngineLog.lines().size();
        EmpireActivity game = GameLaunch.start();
        GameLaunch.awaitEngine(skip, "native nativeOnInitSuccess");
        AppLinkData.deferredTargetUri = null;
        assertTrue(answers.get(0), answers.get(0).startsWith("111 true {") && answers.get(0).contains("\"requestURI\":\"empire://invite?from=ann\""));

        FacebookShareCallback shared = new FacebookShareCallback() {
            public void onSuccess(String result) {
                answers.add("shared " + result);
            }

            public void onCancel() {
                answers.add("cancel");
            }

            public void onError(String message) {
                answers.add(message);
            }
        };
        FastSdk.facebookShare(FacebookShareType.IMAGE, new FaceBookShareData(), shared);
        assertEquals("data err", answers.get(1));
        // a video goes to the share through the app's file provider
        FastSdk.facebookShare(FacebookShareType.VIDEO, game.getFilesDir() + "/clip.mp4", shared);
        assertEquals(3, answers.size());

        AccountServer.channelConfig.put("supportThirdPay", true);
        FastSdk.supportShortterm(support -> answers.add("short term " + support));
        SdkRig.await(() -> answers.size() == 4);
        AccountServer.channelConfig.put("supportThirdPay", false);
        assertEquals("short term true", answers.get(3));
    }
}
