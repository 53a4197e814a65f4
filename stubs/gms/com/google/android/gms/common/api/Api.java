// Plain stand-in for Google Play services (com.google.android.gms.common.api.Api), not the real
// library.
package com.google.android.gms.common.api;

/**
 * An API that GoogleApiClient.Builder.addApi accepts (Auth.GOOGLE_SIGN_IN_API, Plus.API);
 * O is the type of its options. A marker only: the stand-in client needs nothing from it.
 */
public interface Api<O> {
}
