// Plain stand-in for Fabric (io.fabric.sdk.android.Fabric), not the real library: there is
// nothing to start, so with() does nothing.
package io.fabric.sdk.android;

import android.content.Context;

/** Fabric's entry point. */
public final class Fabric {

    private Fabric() { }

    /** Does nothing; the kits need no set-up here. */
    public static void with(Context context, Kit... kits) {
    }
}
