/*
 * Launches Google sign-in, exchanges the returned account for an SDK user on the server and
 * broadcasts the outcome locally. onCreate resolves the client id, builds an auto-managed
 * GoogleApiClient and immediately starts the sign-in intent. onActivityResult hands the result to
 * handleSignInResult, which sends either a channel login or a bind request with one shared
 * listener. That listener broadcasts LOGIN or BIND on success, signs out or reports on error, and
 * on a verification limit shows a dialog whose result resends the request with extra fields.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.fragment.AutoLoginFragment;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Pairs the startActivityForResult call in signIn with the check in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Static so GoogleLogout can build options with the same client id; set by the static block
     * or, if still empty, in onCreate.
     */
    protected static String server_client_id;
    /**
     * Kept in a field so the verification dialog callback can resend the request with this same
     * listener.
     */
    private ObserverOnNextAndErrorListener<User> listener;
    TencentVerificationCode customDialog;

    static {
        // Runs once when the class loads; if the package info or its map is null or empty, the id
        // stays null and onCreate tries again.
        BuildPackageInfo buildPackageInfo = BuildPackageInfo.getInstance();
            if (buildPackageInfo != null){
                Map<String,String> channelInfo = buildPackageInfo.getThirdInfo();
                if(channelInfo != null && !channelInfo.isEmpty()) server_client_id = channelInfo.get("googleClientId");
            }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Covers a class load that happened before the third-party info was available; isEmpty is
        // true for null as well as an empty id.
        if (TextUtils.isEmpty(server_client_id)){
            server_client_id = BuildPackageInfo.getInstance().getThirdInfo().get("googleClientId");
        }


        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(server_client_id).requestEmail();
        if (BelrevexChannelInfo.getInstance().isUseGoogleGame()){
            LogUtil.print("检测 google Game 模块");
            try {
                // only request the games scope when the game module is present
                Class client = Class.forName("com.belrevex.overseas.sdk.google.game.GameUtil");
                Method method = client.getMethod("setAccount",GoogleSignInAccount.class);
                builder.requestScopes(GoogleSignInOptions.zau);
            }catch (Exception e){
                LogUtil.print("无 google Game 模块");
            }
        }
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and routes
        // unresolved connection failures to this activity's onConnectionFailed; the extra failure
        // listener below also reports them through ThirdPartyLoginInter.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, builder.build())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        LogUtil.print("onConnected() called with: bundle = [" + bundle + "]");
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        LogUtil.print("onConnectionFailed() called with: connectionResult = [" + connectionResult + "]");
                        // Reports with false as the last flag, whereas the sign-in status and most
                        // server-error paths pass true.
                        ThirdPartyLoginInter.reportInfo("google","Message:"+connectionResult.toString(),false);
                    }
                })
                .build();
        // Sign-in starts right away, without waiting for onConnected.
        signIn();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Receives the failures routed here by enableAutoManage and only logs them.
        LogUtil.print("onConnectionFailed:"+connectionResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RC_SIGN_IN results are handled; any other request code gets nothing beyond the
        // super call.
        if (requestCode == RC_SIGN_IN) {
            // Converts the returned intent into a GoogleSignInResult for handleSignInResult.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        LogUtil.print("handleSignInResult:"+result.isSuccess());
        // An unsuccessful result goes to the final else branch, which reports the status and
        // closes the activity.
        if (result.isSuccess()) {
            final GoogleSignInAccount acct = result.getSignInAccount();
            // The token exists because onCreate requested it with server_client_id; only its
            // presence is logged, never its value.
            String idToken = acct.getIdToken();
            String email = acct.getEmail();
            String userId = acct.getId();
            // Request body for bindChannelOrLogin; it is final so the verification callback can
            // add randStr and its companion field before resending.
            final HashMap<String, Object> listData = new HashMap<>();
            listData.put("channel", "google");
            listData.put("channelUid", userId);
            listData.put("sessionId", idToken);
            listData.put("nickName", server_client_id);
            listData.put("email", email);
            LogUtil.print("handleSignInResult: idToken present="+!TextUtils.isEmpty(idToken));
            LogUtil.print("handleSignInResult: id="+userId);
            LogUtil.print("handleSignInResult: email="+email);
            T.show(HLSdk.instance.getGameActivity(), "Google login success.", true);
           // One listener serves both the first request and every resend after verification.
           listener = new ObserverOnNextAndErrorListener<User>() {
                @Override
                public void onNext(User user) {
                    // A user without uid counts as failure: it is reported and this activity
                    // closes, but no broadcast is sent and GoogleLogin.ac is left open.
                    if (user.getUid() == null){
                        ThirdPartyLoginInter.reportInfo("google","User:"+user.toString(),false);
                        finish();
                    } else {
                        // 1 when the server user's channel is google, else 0; a user whose channel
                        // has any other value gets 0.
                        int loginedflag = "google".equals(user.getChannel()) ? 1 : 0;
                        user.setNikeName(acct.getEmail());
                        LoginInfo loginInfo = new LoginInfo(user, loginedflag, "");
                        // The action is LOGIN when the login view is shown, no login info is
                        // stored, or the stored access token is empty; only a stored session with
                        // a token gets BIND.
                        Intent intent=new Intent(BelrevexChannelInfo.getInstance().isShowLoginView() || BelrevexChannelInfo.getInstance().getUserLoginInfo()==null || TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getAccessToken())?
                                "com.belrevex.overseas.sdk.receiver.local.LOGIN":"com.belrevex.overseas.sdk.receiver.local.BIND");
                        intent.putExtra("loginResult",true);
                        intent.putExtra("user", loginInfo);
                        intent.putExtra("BIND_CHANNEL", "google");
                        intent.putExtra("BIND_SHOW", acct.getEmail());
                        LocalBroadcastManager.getInstance(SignInActivity.this).sendBroadcast(intent);
                        finish();
                        GoogleLogin.ac.finish();
                        // The account reaches the game module only when that module is enabled;
                        // any failure there is swallowed, after the broadcast has already gone
                        // out.
                        if (BelrevexChannelInfo.getInstance().isUseGoogleGame()){
                            try {
                                Class client = Class.forName("com.belrevex.overseas.sdk.google.game.GameUtil");
                                Method method = client.getMethod("setAccount",GoogleSignInAccount.class);
                                method.invoke(null,acct);
                            }catch (Throwable e){
                                LogUtil.print("无 google Game 模块");
                            }
                        }
                    }
                }
                @Override
                public void onError(BelrevexException e) {
                    // The server rejected the Google credentials: the Google session is signed out
                    // through GoogleLogout, the error is reported and the message goes to
                    // AutoLoginFragment.loginFailed.
                    if (e.getCode() == BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED) {
                        if (SignInActivity.this != null) {
                            GoogleLogout.getInstance().logOut(SignInActivity.this);
                            ThirdPartyLoginInter.reportInfo("google", "Message:" + e.getMessage(), true);
                            AutoLoginFragment.loginFailed(GoogleLogin.ac, e.getMessage());
                            finish();
                        }
                    } else if (e.getCode() == BelrevexException.SECRET_VERIFY_LIMIT) {
                        // Verification limit: the dialog is built and shown on the UI thread, and
                        // its result decides whether the request is resent.
                        SignInActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customDialog = new TencentVerificationCode(SignInActivity.this, new MessageCallback() {
                                    @Override
                                    public void process(int cmd, boolean success, String message) {
                                        try {
                                            LogUtil.e("收到验证返回结果params:" + message);
                                            // The message must be JSON with an integer ret; bad
                                            // JSON or a missing ret lands in the outer catch,
                                            // which reports and finishes.
                                            JSONObject params = new JSONObject(message);
                                            int ret = params.getInt("ret");
                                            // ret 0 means verification passed: a message with ret
                                            // 0 and randstr ab puts randStr ab into listData
                                            // before the resend; if randstr is absent, its lookup
                                            // throws, randStr stays null and nothing is added.
                                            if (ret == 0) {
                                                String randStr = null;
                                                String ticket = null;
                                                try {
                                                    randStr = params.getString("randstr");
                                                    ticket = params.getString("ticket");
                                                } catch (JSONException e) {
                                                    LogUtil.e("参数异常:" + e.getMessage());
                                                    e.printStackTrace();
                                                }
                                                // Both fields are added only for a non-empty
                                                // randStr; the companion value can still be null if
                                                // its own lookup failed.
                                                if (randStr != null && !randStr.isEmpty()) {
                                                    listData.put("randStr", randStr);
                                                    listData.put("ticket", ticket);
                                                }
                                                customDialog.dismiss();
                                                // The resend always uses bindChannelOrLogin, even
                                                // when the first request was channelLogin; another
                                                // limit error reaches the same listener and shows a
                                                // new dialog.
                                                BelrevexHttpMethods.getInstance().bindChannelOrLogin(SignInActivity.this, listData, listener);
                                            } else {
                                                // Any non-zero ret closes the dialog, reports the
                                                // message of onError's BelrevexException and
                                                // finishes without retrying.
                                                customDialog.dismiss();
                                                ThirdPartyLoginInter.reportInfo("google","Message:"+e.getMessage(),false);
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            LogUtil.e("登录解析异常e:" + e.getMessage());
                                            //传入提示信息
                                            ThirdPartyLoginInter.reportInfo("google","Message:"+e.getMessage(),true);
                                            finish();
                                        }
                                    }
                                });
                                // Touches outside the dialog do not close it, so the flow
                                // continues only through the callback.
                                customDialog.setCanceledOnTouchOutside(false);
                                customDialog.show();
                            }
                        });
                    } else {
                        // Every other error code is reported, passed to
                        // AutoLoginFragment.loginFailed and ends this activity.
                        ThirdPartyLoginInter.reportInfo("google","Message:"+e.getMessage(),true);
                        AutoLoginFragment.loginFailed(GoogleLogin.ac, e.getMessage());
                        finish();
                    }
                }
            };

            // The branch picks the request: channelLogin takes the account fields as arguments,
            // while bindChannelOrLogin takes the listData map.
            if (BelrevexChannelInfo.getInstance().isShowLoginView()){
                //没有登录，请求渠道登录的接口
                BelrevexHttpMethods.getInstance().channelLogin(this, "google", acct.getId(), acct.getIdToken(), server_client_id, acct.getEmail(), listener);
            }else {
                //已经登录，请求渠道绑定的接口
                BelrevexHttpMethods.getInstance().bindChannelOrLogin(SignInActivity.this, listData, listener);

            }
        } else {
            // The result status goes into both the report and the failure message; unlike the
            // rejected-credentials path, GoogleLogout is not called here.
            ThirdPartyLoginInter.reportInfo("google","status:"+result.getStatus(),true);
            AutoLoginFragment.loginFailed(GoogleLogin.ac, "status:" + result.getStatus());
            finish();
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }
}
