/*
 * Counts created, started and resumed activities by incrementing and decrementing on the matching
 * lifecycle callbacks, and publishes the last resumed activity to
 * MainApplication.foregroundActivity. It registers itself on construction, and the query methods
 * classify the app state from the three counters.
 */
package com.syvenia.wepaymoney.model.platform

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.syvenia.wepaymoney.MainApplication

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class LifecycleHandler(private val application: MainApplication) : Application.ActivityLifecycleCallbacks {

    private var created = 0
    private var started = 0
    private var resumed = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ++created
    }

    override fun onActivityStarted(activity: Activity) {
        ++started
    }

    override fun onActivityResumed(activity: Activity) {
        ++resumed
        // Not cleared on pause or stop, so it keeps the last resumed activity while the app is
        // backgrounded.
        application.foregroundActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        --resumed
    }

    override fun onActivityStopped(activity: Activity) {
        --started
    }

    override fun onActivityDestroyed(activity: Activity) {
        --created

        if (isCloseApp()) {
            application.foregroundActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        // empty system method
    }

    //if no activity is created, app is destroyed
    private fun isCloseApp() = created == 0

    //if some activity started, app is foreground
    fun isForeground() = !isCloseApp() && started > 0

    //if no activity is started or resumed, app is in background
    fun isBackground() = !isCloseApp() && started == 0 && resumed == 0

    /**
     * With one activity paused and stopped, counts are created 1, started 0, resumed 0: isPaused
     * and isBackground are true, isForeground false.
     */
    fun isPaused() = !isCloseApp() && resumed == 0

}
