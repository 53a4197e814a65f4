// Plain stand-in for Crashlytics (com.crashlytics.android.Crashlytics), not the real library:
// nothing is collected or sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** The crash-reporting kit handed to Fabric.with. */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public Crashlytics() { }

    /** A breadcrumb; it only goes to the device log. */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
