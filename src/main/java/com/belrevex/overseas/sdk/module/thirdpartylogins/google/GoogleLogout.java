/*
 * Signs the current Google account out and clears the account held by an optional game module.
 * logOut builds sign-in options like those used at sign-in, connects a fresh GoogleApiClient with
 * this object as its connection callback, and the actual sign-out is requested later in
 * onConnected. The game account is cleared right after connect() without waiting for the
 * connection. The single instance keeps only the client from the latest logOut call.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Method;

public class GoogleLogout implements GoogleApiClient.ConnectionCallbacks{

    private static String TAG = "GoogleLogout";
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static GoogleLogout mGoogleLogout;
    /**
     * Replaced on every logOut call; onConnected reads this field, so it refers to the most
     * recently built client.
     */
    private GoogleApiClient mGoogleApiClient;

    private GoogleLogout() {

    }

    public static GoogleLogout getInstance() {
        if (mGoogleLogout == null) {
            mGoogleLogout = new GoogleLogout();
        }
        return mGoogleLogout;
    }

    public void logOut(Context mContext) {
        Log.i(TAG,"mGoogleApiClient.logOut()");
        // Uses the same client id (SignInActivity's static field) and email request as the sign-in
        // flow.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SignInActivity.server_client_id)
                .requestEmail();
        if (BelrevexChannelInfo.getInstance().isUseGoogleGame()){
            // The scope is added only when both the class and its setAccount(GoogleSignInAccount)
            // method resolve; either lookup failing is caught and the scope is skipped.
            try {
                // only request the games scope when the game module is present
                Class client = Class.forName("com.belrevex.overseas.sdk.google.game.GameUtil");
                Method method = client.getMethod("setAccount",GoogleSignInAccount.class);
                builder.requestScopes(GoogleSignInOptions.zau);
            }catch (Exception e){
                LogUtil.print("无 google Game 模块");
            }
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, builder.build())
                .addConnectionCallbacks(this)
                .build();
        // connect() returns before the connection exists; sign-out happens in onConnected, not
        // here.
        mGoogleApiClient.connect();
        try {
            Class client = Class.forName("com.belrevex.overseas.sdk.google.game.GameUtil");
            Method method = client.getMethod("setAccount",GoogleSignInAccount.class);
            // The (Object) cast passes null as the single argument instead of as a null varargs
            // array, so setAccount receives null; the null receiver requires a static method.
            // Throwable is caught, so a missing module or an error thrown inside setAccount never
            // escapes logOut.
            method.invoke(null, (Object) null);
        }catch (Throwable e){
            LogUtil.print("无 google Game 模块");
        }
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
      // The sign-out result is only logged; nothing tells a caller whether it succeeded.
      if(mGoogleApiClient.isConnected()){
          Log.i(TAG,"mGoogleApiClient.isConnected()");
          Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
              @Override
              public void onResult(Status status) {
                  Log.i(TAG,"status.isSuccess()=="+status.isSuccess());
                  Log.i(TAG,"status.getStatusMessage()=="+status.getStatusMessage());
                  Log.i(TAG,"status.getStatus()=="+status.getStatus());
                  Log.i(TAG,"status.getStatusCode()=="+status.getStatusCode());
                  Log.i(TAG,"status=="+status.toString());
              }
          });
      }
    }
    @Override
    public void onConnectionSuspended(int i) {
    }
}
