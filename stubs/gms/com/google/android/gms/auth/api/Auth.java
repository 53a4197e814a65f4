// Plain stand-in for Google Play services sign-in (com.google.android.gms.auth.api.Auth),
// not the real library: just enough for the app to build and run its sign-in flow.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/** Entry points of the sign-in API. */
public final class Auth {

    /** Passed to GoogleApiClient.Builder.addApi together with the sign-in options. */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>() { };

    /** Builds the account-picker intent and reads its result. */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() { }
}
