/*
 * Gives each Robolectric test a fresh StubServer and stores its address in the system property
 * named by Api.BaseUrlProperty, so the app's clients send their requests there; the property is
 * cleared after each test. The helpers act the way the platform would. waitFor pumps the main
 * looper while server answers arrive from other threads. startNext turns the last recorded start
 * intent into a resumed activity. post and signUp talk to the server directly over HTTP. A typical
 * test calls signUp, then storeLogin, then startMain, because MainActivity only opens after a
 * login has been stored.
 */
package com.syvenia.wepaymoney

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.activity.StartupActivity
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.service.AccountService
import com.syvenia.wepaymoney.service.SettingsService
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Starts the stand-in server and points the app's base-URL setting at it; helpers drive the app
 * the way Android does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        // start() returns the address written into the property. The property must be set after
        // the server runs and before any app code reads it.
        server = StubServer(0)
        System.setProperty(Api.BaseUrlProperty, server.start())
    }

    @After
    fun stopServer() {
        server.stop()
        // Clearing the property keeps one test's server address from reaching the next test.
        System.clearProperty(Api.BaseUrlProperty)
    }

    protected val app: MainApplication
        get() = RuntimeEnvironment.getApplication() as MainApplication

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected fun waitFor(message: String = "condition", condition: () -> Boolean) {
        // The deadline uses wall-clock time because the server answers on real threads, not in
        // looper time.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // idle() runs every task already posted to the main looper, which is where request
            // callbacks land. The condition is checked after each pass, with a 20 ms sleep between
            // passes, so a condition that never holds fails after about 10 seconds and names the
            // message.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $message")
            Thread.sleep(20)
        }
    }

    /** Starts the activity that the last started intent names, and returns it resumed. */
    protected fun <T : Activity> startNext(type: Class<T>): T {
        // nextStartedActivity consumes the recorded intent, so each started activity can be picked
        // up only once. A different class fails here instead of building the wrong screen.
        val intent: Intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started")
        if (intent.component?.className != type.name) throw AssertionError("started ${intent.component?.className}, not ${type.name}")
        // setup() takes the activity through create, start and resume with the recorded intent, so
        // the screen sees the same extras the app sent.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Posts a JSON body to the stand-in server as another caller would. */
    protected fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // The fields become one JSON object; for example "email" to "x" gives {"email":"x"}. The
        // reply body is parsed as a single JSON object, and HttpURLConnection throws here on an
        // error status.
        connection.outputStream.use { it.write(Gson().toJson(fields.toMap()).toByteArray()) }
        return connection.inputStream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
    }

    /** Signs up on the server; returns the user's token. */
    protected fun signUp(email: String, device: String = "imei-$email", referrer: String = ""): String =
            post("user/signup", "email" to email, "password" to "secret1", "deviceId" to device, "referrer" to referrer)
                    .get("userToken").asString

    /** Stores the login the way a successful login does. */
    protected fun storeLogin(email: String, token: String) =
            SettingsService(AccountService(ApplicationContext(app))).login(email, "secret1", token)

    /** Starts the app with a stored login, so Main opens. */
    protected fun startMain(): MainActivity {
        // Only the startup screen is built here. It must start MainActivity by itself, and
        // startNext checks that it did.
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        return startNext(MainActivity::class.java)
    }
}
