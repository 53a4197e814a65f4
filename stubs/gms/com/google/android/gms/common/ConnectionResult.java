// Plain stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), not
// the real library. The stand-in GoogleApiClient always connects, so it never reports one.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** A failed connection: an error code and message, and no resolution. */
public final class ConnectionResult {

    private final int errorCode;
    private final String errorMessage;

    /** Not called by the app; lets a failure be built, e.g. to exercise onConnectionFailed. */
    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Always false: nothing here can resolve a failure. */
    public boolean hasResolution() {
        return false;
    }

    /** There is never a resolution to start, so this always throws. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** May be null. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
