/* Stand-in for Google Play services' GoogleSignIn: a signed-in account holds the scopes it asked for at sign-in. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignIn {
    public static boolean hasPermissions(GoogleSignInAccount account, Object... scopes) {
        return account != null;
    }
}
