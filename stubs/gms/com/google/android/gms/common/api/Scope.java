// Plain stand-in for Google Play services (com.google.android.gms.common.api.Scope), not the real
// library.
package com.google.android.gms.common.api;

/** An OAuth scope, such as Scopes.PROFILE. */
public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
