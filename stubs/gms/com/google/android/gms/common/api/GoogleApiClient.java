// Plain stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient),
// not the real library. There is no service to reach: connect() succeeds at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() on a client that is not connected marks it connected and calls onConnected(null) on
 * every registered ConnectionCallbacks, synchronously; on a connected client it does nothing.
 * disconnect() marks it not connected. Connection-failed listeners are accepted but never called.
 */
public final class GoogleApiClient {

    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
            // Play services reports the connection later on the main thread; here onConnected runs
            // before connect() returns.
            c.onConnected(null);
        }
    }

    /** Same as connect(); the sign-in mode changes nothing here. */
    public void connect(int signInMode) {
        connect();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        /** connectionHint is always null here. */
        void onConnected(Bundle connectionHint);

        /** Never called by the stand-in. */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        /**
         * The context is ignored; Play services needs it to reach its service.
         */
        public Builder(Context context) { }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Accepted and ignored: this client never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Accepted and ignored. */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        /** Accepted and ignored. */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<ConnectionCallbacks>(callbacks));
        }
    }
}
