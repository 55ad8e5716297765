/* Stand-in for Google Play services' sign-in API (play-services-auth): called members only. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putStringArrayListExtra("scopes", ((GoogleSignInOptions) client.options).scopes);
        }

        /** The account is the one the sign-in screen answered in the result's extras. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(data);
        }

        /**
         * Unlike the SDK, which calls back once sign-out finishes, this calls the callback at once
         * with Status(0) and signs nothing out.
         */
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(0));
        }
    }

    public static class PendingResult<R> {
        private final R result;

        PendingResult(R result) {
            this.result = result;
        }

        public void setResultCallback(ResultCallback<R> callback) {
            callback.onResult(result);
        }
    }
}
