/* Stand-in for Google Play services' GoogleSignInAccount: called members only. */
package com.google.android.gms.auth.api.signin;

import java.util.List;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String idToken;
    final List<String> grantedScopes;

    public GoogleSignInAccount(String id, String email, String idToken, List<String> grantedScopes) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
