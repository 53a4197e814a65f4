/*
 * Sets up the process-wide objects when the app starts: onCreate creates the LifecycleHandler and
 * the Bootstrapper, and only then starts Crashlytics through Fabric. The Bootstrapper receives
 * PlatformValues holding the application context and an ActivityReceiver. That receiver reads
 * foregroundActivity each time it is asked, so its callers see whatever activity the field holds
 * at that moment.
 */
package com.syvenia.wepaymoney

import android.app.Activity
import android.app.Application
import com.crashlytics.android.Crashlytics
import com.syvenia.wepaymoney.infrastructure.Bootstrapper
import com.syvenia.wepaymoney.model.platform.ActivityReceiver
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.platform.LifecycleHandler
import com.syvenia.wepaymoney.model.platform.PlatformValues
import io.fabric.sdk.android.Fabric

class MainApplication: Application() {

    /**
     * Assigned once in setupApplication; reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var bootstrapper: Bootstrapper
        private set

    public var foregroundActivity: Activity? = null;

    private lateinit var lifecycleHandler: LifecycleHandler

    override fun onCreate() {
        super.onCreate()
        this.setupApplication()
        Fabric.with(this, Crashlytics());
    }

    private fun setupApplication() {
        lifecycleHandler = LifecycleHandler(this)
        bootstrapper = Bootstrapper (createPlatformValues())
    }

    private fun createPlatformValues(): PlatformValues {
        val applicationContext = ApplicationContext(getApplicationContext())
        val activityReceiver = ActivityReceiver ({ foregroundActivity })
        return PlatformValues(applicationContext, activityReceiver)
    }
}
