package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Google Play purchase, and the game's purchase from IHLSdk.pay down to Google Play and back. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        public void onSuccess() {
            results.add("success");
        }

        public void onFail(String msg) {
            results.add("fail " + msg);
        }
    };
    private SdkRig rig;

    /** A logged-in guest whose game has read the product's price. */
    @Before
    public void loggedIn() throws Exception {
        rig = new SdkRig();
        rig.loginGuest();
        List<String> products = new ArrayList<>();
        HLSdk.getApi().productInfo(rig.game, Collections.singletonList("gems_499"), new ProductCallback() {
            public void onProductInfo(List<PayProduct> list) {
                for (PayProduct p : list) {
                    products.add(p.getItemId() + " " + p.getPrice() + " " + p.getPriceLocal() + " " + p.getPriceTag());
                }
            }

            public void onFail(String msg) {
                products.add(msg);
            }
        });
        assertEquals("[gems_499 499 USD $4.99]", products.toString());
    }

    /** Buys gems_499; returns once the server has registered the order and Google Play's purchase screen is open. */
    private void buy() throws Exception {
        String before = GooglePayImp.getCallbackInfo();
        GoodsInfo goods = new GoodsInfo();
        goods.setItemId("gems_499");
        goods.setItemName("gems");
        goods.setExtInfo("cp-order");
        HLSdk.getApi().pay(rig.game, goods, false, callback);
        SdkRig.await(() -> !Objects.equals(before, GooglePayImp.getCallbackInfo()));
    }

    /** The buyer answers the purchase screen: the next task on the main looper, a second on. */
    private static void buyerAnswers() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private String orderFile() throws Exception {
        File file = new File(rig.game.getFilesDir(), "order_file_" + rig.game.getPackageName() + ".dll");
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    @Test
    public void purchaseIsNotPaidUnlessTheBuyerPays() throws Exception {
        buy();
        buyerAnswers();
        assertEquals("[fail USER_CANCELED]", results.toString());
    }

    @Test
    public void paidPurchaseIsConsumedAndConfirmedByTheServer() throws Exception {
        BillingClient.payNext();
        buy();
        buyerAnswers();
        assertTrue(orderFile(), orderFile().startsWith(GooglePayImp.getCallbackInfo() + "||{"));
        SdkRig.await(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals("", orderFile());

        // a made-up purchase for the order, with a signature the store never gave, is refused
        BelrevexHttpMethods.getInstance().googleSurePay(rig.game, "google", GooglePayImp.getCallbackInfo(),
                URLEncoder.encode("{\"productId\":\"gems_499\"}", "UTF-8"), "forged", new ObserverOnNextAndErrorListener<String>() {
                    public void onNext(String message) {
                        results.add(message);
                    }

                    public void onError(BelrevexException e) {
                        results.add("refused " + e.getCode());
                    }
                });
        SdkRig.await(() -> results.size() == 2);
        assertEquals("refused 1009", results.get(1));
    }

    /** The app closed before the server confirmed a paid purchase: the next purchase sends it again. */
    @Test
    public void unconfirmedPurchaseIsSentAgainAfterARestart() throws Exception {
        BillingClient.payNext();
        buy();
        buyerAnswers();
        GooglePayImp restarted = new GooglePayImp(rig.game);
        SdkRig.await(() -> !results.isEmpty());
        String order = GooglePayImp.getCallbackInfo();
        restarted.process(rig.game, "gems_499", "cp-order-2", callback);
        SdkRig.await(() -> !order.equals(GooglePayImp.getCallbackInfo()) && ShadowLog.getLogsForTag("surepay").stream().anyMatch(l -> l.msg.equals("result:order " + order + " paid")));
        assertEquals("", orderFile());
    }

    /** A paid item whose answer has not reached the game yet is still owned: buying it again confirms it. */
    @Test
    public void ownedItemIsConfirmedBeforeItIsBoughtAgain() throws Exception {
        BillingClient.payNext();
        buy();
        buy();
        SdkRig.await(() -> results.size() == 2);
        assertEquals("[fail pay err code:7, success]", results.toString());
    }
}
