/* Stand-in for Google Play services' GoogleSignInOptions: the scopes the app asks for. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public static final Scope zau = new Scope("https://www.googleapis.com/auth/games_lite");
    public final ArrayList<String> scopes = new ArrayList<>();

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        /**
         * Unlike the SDK, this builder ignores the options it is given, and requestIdToken and
         * requestEmail change nothing.
         */
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope) {
            options.scopes.add(scope.toString());
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
