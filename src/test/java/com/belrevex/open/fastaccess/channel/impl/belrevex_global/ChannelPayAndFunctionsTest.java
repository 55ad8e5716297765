/*
 * Drives the started game through the channel layer: payment from the engine's doPay and from the
 * channel's own pay, product-list failures, the deferred deep link, Facebook sharing and
 * short-term support. Each callback appends to the answers list, and each step waits on that
 * list's size with SdkRig.await before asserting, so the assertions depend on the order in which
 * answers arrive. Effects on the engine are read from EngineLog, where a line count taken before a
 * call marks where that call's lines begin. Tests that change shared static state, such as the
 * package info, the stub server's products or its channel config, put it back afterwards.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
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
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.stub.AccountServer;
import com.belrevex.stub.OpenApiServer;
import com.facebook.applinks.AppLinkData;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.cocos2dx.ext.EngineLog;
import org.cocos2dx.ext.GamePublisher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay and the product list's failure, and the channel's other functions, in the started game. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayAndFunctionsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void paymentStartsOnceTheOrderIsSaved() throws Exception {
        // Lines already in the log, such as those written during login, sit before this index, so
        // awaitEngine and find only match lines that the following call writes.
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
                // Keeps only the first 12 characters, exactly "host illegal", so the assertion
                // does not depend on the rest of the message. A message shorter than 12 characters
                // would throw here.
                answers.add("not paid " + error.substring(0, 12));
            }
        });
        // The first answer is the refused save that pay starts.
        SdkRig.await(() -> answers.size() == 1);
        // Marks the next purchase as paid; without it the stubbed purchase screen answers as a
        // cancel, as GooglePayTest shows.
        BillingClient.payNext();
        // The current order is captured so the await below can tell when onSaveCallbackInfoSuccess
        // has registered a new one; Objects.equals copes with a null starting value.
        String before = GooglePayImp.getCallbackInfo();
        channel.onSaveCallbackInfoSuccess(game, "order1", params);
        SdkRig.await(() -> !Objects.equals(before, GooglePayImp.getCallbackInfo()));
        // the buyer pays on the purchase screen, a second on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkRig.await(() -> answers.size() >= 2);
        // The exact list shows one refusal from the save and one success from the purchase, in
        // that order.
        assertEquals("[not paid host illegal, Payment success.]", answers.toString());

        // the game's own order, paid behind the check: the engine stops waiting and hears of no failure
        skip = EngineLog.lines().size();
        GamePublisher.doPay("1", "wcdiamond_999", "u1", 1, 0, "ex2", "9.99", "100", "Gold pack");
        GameLaunch.awaitEngine(skip, "native nativeAndroidPaymentFail");
        // The mark moves past this order's expected host refusal, so the assertNull at the end
        // covers only the Google Play purchase.
        skip = EngineLog.lines().size();
        BillingClient.payNext();
        String unpaid = GooglePayImp.getCallbackInfo();
        // The same params object is reused, changed to the item that the game's second doPay
        // ordered.
        params.setItemId("wcdiamond_999");
        channel.onSaveCallbackInfoSuccess(game, "order2", params);
        SdkRig.await(() -> !Objects.equals(unpaid, GooglePayImp.getCallbackInfo()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameLaunch.awaitEngine(skip, "native nativeRemoveWaitInterface");
        assertNull(EngineLog.find(skip, "native nativeAndroidPaymentFail"));

        // each order the channel saves has an id of its own
        List<String> orders = new ArrayList<>();
        // Overrides saveCallbackInfo to record the generated order id and send no request, so ids
        // can be compared without the host check.
        BELREVEX_GLOBALChannelInterfaceImpl saving = new BELREVEX_GLOBALChannelInterfaceImpl(AbstractChannelInterfaceImpl.buildPackageInfo) {
            @Override
            protected void saveCallbackInfo(Context context, String cpOrderId, PayParams payParams) {
                orders.add(cpOrderId);
            }
        };
        saving.pay(game, params, null);
        saving.pay(game, params, null);
        // Compares the second underscore-separated part of each id; two pays in a row must still
        // differ there. An id without an underscore would throw here.
        assertNotEquals(orders.get(0).split("_")[1], orders.get(1).split("_")[1]);
    }

    /** The charge server cannot be reached, or lists no products: the game's product callback hears of it. */
    @Test
    public void productListThatCannotBeFetchedAnswersAFailure() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves a port where nothing listens, so
        // connecting fails quickly.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Properties settings = new Properties();
        // The path is relative to the working directory, which must be the module directory for
        // the file to be found.
        try (FileReader reader = new FileReader("src/main/assets/channel.properties")) {
            settings.load(reader);
        }
        String charge = settings.getProperty("chargeOpenApiUrl");
        // Only the charge URL changes; as the assertion shows, the SDK appends /getItemsList.hl to
        // this base.
        settings.setProperty("chargeOpenApiUrl", "http://127.0.0.1:" + closed + "/charge");
        // Replaced before GameLaunch.start so that the started channel uses the closed port.
        AbstractChannelInterfaceImpl.buildPackageInfo = new BuildPackageInfo(settings);
        GameLaunch.start();
        FastSdk.getProductInfo(null, new ProductCallback() {
            public void onProductInfo(List<PayProduct> products) {
                answers.add(products.toString());
            }

            public void onFail(String message) {
                answers.add(message);
            }
        });
        SdkRig.await(() -> !answers.isEmpty());
        // The failure message carries the full URL that was tried, so its prefix names the closed
        // port.
        assertTrue(answers.get(0), answers.get(0).startsWith("connect timeot,url:http://127.0.0.1:" + closed + "/charge/getItemsList.hl"));

        settings.setProperty("chargeOpenApiUrl", charge);
        AbstractChannelInterfaceImpl.buildPackageInfo = new BuildPackageInfo(settings);
        // An empty product list on the stub server; the finally block puts the two ids back so
        // later tests still find them.
        OpenApiServer.products.clear();
        try {
            FastSdk.getProductInfo(null, new ProductCallback() {
                public void onProductInfo(List<PayProduct> products) {
                    answers.add(products.toString());
                }

                public void onFail(String message) {
                    answers.add(message);
                }
            });
            // The first failure is still in the list, so this waits for a second answer.
            SdkRig.await(() -> answers.size() == 2);
        } finally {
            OpenApiServer.products.addAll(List.of("wcdiamond_499", "wcdiamond_999"));
        }
        // The SDK's fixed message for an empty product id list.
        assertEquals("商品id列表为空", answers.get(1));
    }

    @Test
    public void deepLinkShareAndShortTermReachTheirServices() throws Exception {
        // The link must be set before start so it is there at launch, and it is cleared right
        // after so later launches see none.
        AppLinkData.setDeferredLink(Uri.parse("empire://invite?from=ann"));
        EmpireActivity game = GameLaunch.start();
        AppLinkData.setDeferredLink(null);
        // the game registers for the deep link under the code the channel advertises, once the channel has started
        int code = FastSdk.getSpecialFunctionCodes().keySet().iterator().next();
        // The cast gives the lambda its target type; params[0] carries the deep link's data as
        // JSON.
        FastSdk.invokeSpecialFunction(code, (CommonCallback) (c, ok, params) -> answers.add(c + " " + ok + " " + params[0]));
        SdkRig.await(() -> !answers.isEmpty());
        assertTrue(answers.get(0), answers.get(0).startsWith(code + " true {") && answers.get(0).contains("\"requestURI\":\"empire://invite?from=ann\""));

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
        // An image share with an empty FaceBookShareData answers "data err", the first of the
        // share answers asserted below.
        FastSdk.facebookShare(FacebookShareType.IMAGE, new FaceBookShareData(), shared);
        // a video goes to the share screen through the app's file provider; the game hands the screen's answer on
        FastSdk.facebookShare(FacebookShareType.VIDEO, game.getFilesDir() + "/clip.mp4", shared);
        // Answers the share activity that the video share started with RESULT_OK; the game passes
        // that on as the "post video" answer.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        // The stub account server's config makes supportShortterm answer true, and it is set back
        // to false once the answer is in.
        AccountServer.channelConfig.put("supportThirdPay", true);
        FastSdk.supportShortterm(support -> answers.add("short term " + support));
        SdkRig.await(() -> answers.get(answers.size() - 1).startsWith("short term"));
        AccountServer.channelConfig.put("supportThirdPay", false);
        // The sublist drops the deep-link answer at the start and the short-term answer at the
        // end, leaving the two share answers in order.
        assertEquals("[data err, post video content://com.starring.wc.gp.file.global/files/clip.mp4]", answers.subList(1, answers.size() - 1).toString());
        assertEquals("short term true", answers.get(answers.size() - 1));
    }
}
