// Plain stand-in for Google Play services sign-in (GoogleSignInAccount), not the real library.
package com.google.android.gms.auth.api.signin;

/** The picked account. Built by GoogleSignInApi.getSignInResultFromIntent; never null fields. */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Never null here; Play services gives null unless email was requested.
     */
    public String getEmail() {
        return email;
    }
}
