package com.syvenia.wepaymoney

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.syvenia.wepaymoney.common.Api
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Starts the stand-in server and points the app's base-URL setting at it; helpers drive the app
 * the way Android does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(0)
        System.setProperty(Api.BaseUrlProperty, server.start())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(Api.BaseUrlProperty)
    }

    protected val app: MainApplication
        get() = RuntimeEnvironment.getApplication() as MainApplication

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected fun waitFor(message: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $message")
            Thread.sleep(20)
        }
    }

    /** Starts the activity that the last started intent names, and returns it resumed. */
    protected fun <T : Activity> startNext(type: Class<T>): T {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started")
        if (intent.component?.className != type.name) throw AssertionError("started ${intent.component?.className}, not ${type.name}")
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
