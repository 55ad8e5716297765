/* Stand-in for Google Play services' GoogleSignInResult: called members only. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    /** The sign-in screen answers the chosen account in the extras of the request, which names the scopes asked for. */
    public GoogleSignInResult(Intent data) {
        account = data != null && data.hasExtra("id") ? new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("idToken"), data.getStringArrayListExtra("scopes")) : null;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return new Status(account != null ? 0 : 12501);
    }
}
