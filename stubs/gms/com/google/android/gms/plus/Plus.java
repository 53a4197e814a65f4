// Plain stand-in for Google Play services (com.google.android.gms.plus.Plus), not the real
// library.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

/** Google+; only its API token, which GoogleApiClient.Builder.addApi accepts and ignores. */
public final class Plus {

    public static final Api<Void> API = new Api<Void>() { };

    private Plus() { }
}
