/* Stand-in for Google Play services' GoogleSignIn: whether an account was granted a scope. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignIn {
    public static boolean hasPermissions(GoogleSignInAccount account, Scope scope) {
        return account.grantedScopes != null && account.grantedScopes.contains(scope.toString());
    }
}
