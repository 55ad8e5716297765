package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.handler.BIPollingHandler;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.facebookshare.FacebookHelper;
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.stub.AccountServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The game's side of the SDK in tests: the account server, a game activity and HLSdk.init's callbacks. */
public class SdkRig {
    public final List<String> events = new ArrayList<>();
    public final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    public User user;

    public SdkRig() throws Exception {
        AccountServer.start();
        newProcess();
        HLSdk.init(game, new InitCallback() {
            public void onInitSuccess(ChannelInfo info) {
                events.add("init");
            }

            public void onInitFail(String error) {
                events.add("initFail " + error);
            }
        }, new LoginCallback() {
            public void onLoginSuccess(User u) {
                user = u;
                events.add("login " + u.getUid());
            }

            public void onLoginFailed(String msg) {
                events.add("loginFailed " + msg);
            }

            public void onLogout() {
                events.add("logout");
            }

            public void loginErrInfo(String code, String msg) {
                events.add("err " + code + " " + msg);
            }
        }, true, "");
        await(() -> events.contains("init"));
    }

    /** Each test is a new app process: what the SDK made for an earlier test's game goes. */
    public static void newProcess() throws Exception {
        // the earlier game's activity is destroyed
        if (HLSdk.instance != null) {
            HLSdk.instance.onDestroy(null);
        }
        HLSdk.instance = null;
        reset(FacebookHelper.class, "mInstance", null);
        reset(FacebookHelper.class, "canEx", true);
        reset(GooglePayImp.class, "billingClient", null);
        reset(GooglePayImp.class, "canPay", false);
        reset(BIPollingHandler.class, "isInitedHeartbeatThread", new AtomicBoolean());
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The activity the SDK started last, created and resumed. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that activity opened for a result answers it: resultCode, and data's extras on the request. */
    public static void answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data == null ? null : new Intent(request.intent).putExtras(data));
    }

    /** Logs in as a new guest the way the game does with no login view: login opens the auto-login screen. */
    public BaseContentActivity loginGuest() throws InterruptedException {
        HLSdk.getApi().login(game);
        BaseContentActivity screen = started(BaseContentActivity.class);
        await(() -> user != null);
        return screen;
    }
}
