// Plain stand-in for Fabric (io.fabric.sdk.android.Kit), not the real library.
package io.fabric.sdk.android;

/** Something Fabric.with accepts, such as Crashlytics. */
public abstract class Kit {
}
