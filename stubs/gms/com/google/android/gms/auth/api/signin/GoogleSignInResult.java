// Plain stand-in for Google Play services sign-in (GoogleSignInResult), not the real library.
package com.google.android.gms.auth.api.signin;

/** Outcome of a sign-in: successful exactly when it holds an account. */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** The picked account, or null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
