// Plain stand-in for Google Play services (com.google.android.gms.common.Scopes), not the real
// library.
package com.google.android.gms.common;

/** OAuth scope names. */
public final class Scopes {

    public static final String PROFILE = "profile";
    public static final String EMAIL = "email";

    private Scopes() { }
}
