/*
 * Checks the framework's small building blocks and then WebService's three ways of sending a
 * request. RelayCommand runs only when its predicate allows. The notifier delegate reports a
 * property name only on a real change while canNotify is true. ObservableReadWriteProperty sends
 * each change to its current subscriber. The web tests wrap the app's RestorePasswordRequest in
 * CountedRestore so every doRequest is counted. They then drive the plain, retrying and delayed
 * calls against the StubServer, switching phone permission and network state through Robolectric
 * shadows. The last test covers timestamps, UTC date formatting, digit extraction and the Func
 * wrappers.
 */
package com.syvenia.wepaymoney

import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.kotlinframework.exception.NoInternetConnectionException
import com.syvenia.kotlinframework.exception.WebRequestRetryCountExpiredException
import com.syvenia.kotlinframework.extensions.extractDigits
import com.syvenia.kotlinframework.property.ObservableReadWriteProperty
import com.syvenia.kotlinframework.property.PropertyObserver
import com.syvenia.kotlinframework.service.WebService
import com.syvenia.kotlinframework.type.func.Func
import com.syvenia.kotlinframework.type.func.FuncTwo
import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.util.DateTime
import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.client.UserClient
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.configuration.RestorePasswordConfiguration
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.request.LoginRequest
import com.syvenia.wepaymoney.model.request.RestorePasswordRequest
import com.syvenia.wepaymoney.model.result.RestorePasswordResult
import com.syvenia.wepaymoney.service.AccountService
import com.syvenia.wepaymoney.service.DeviceService
import com.syvenia.wepaymoney.service.SettingsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone

/**
 * The framework's public calls and utilities, with web requests sent by the app's own requests and
 * clients to the stand-in server.
 */
class FrameworkTest : AppTestBase() {

    /**
     * The notifier delegate reports to this model. allowed is what canNotify returns, and changed
     * records each property name that gets reported.
     */
    private class Model : INotifyPropertyChanged {
        var allowed = true
        val changed = mutableListOf<String>()
        override fun canNotify() = allowed
        override fun propertyChanged(propertyName: String) { changed.add(propertyName) }
        var title: String by notifier("", this)
    }

    @Test
    fun commandsNotifierAndObservableProperty() {
        var allowed = false
        val runs = mutableListOf<String?>()
        // The second lambda is read on every execute, so changing allowed later takes effect
        // without building a new command.
        val command = RelayCommand<String?>({ runs.add(it) }, { allowed })
        command.execute("refused")
        // execute() with no argument passes null, which shows up as the null recorded in runs.
        command.execute()
        assertTrue(runs.isEmpty())
        allowed = true
        command.execute("given")
        command.execute()
        // A command built without a predicate always runs.
        RelayCommand<String?>({ runs.add("always") }).execute()
        assertEquals(listOf("given", null, "always"), runs)

        val model = Model()
        model.title = "a"
        // Writing the same value again reports nothing, so changed keeps a single "title".
        model.title = "a"
        assertEquals(listOf("title"), model.changed)
        model.allowed = false
        // With notification refused, the value still changes and only the report is skipped. That
        // report is not replayed when allowed turns true again.
        model.title = "b"
        assertEquals("b", model.title)
        assertEquals(listOf("title"), model.changed)
        model.allowed = true
        model.title = "c"
        assertEquals(listOf("title", "title"), model.changed)

        val property = ObservableReadWriteProperty(1)
        val first = mutableListOf<Int>()
        val second = mutableListOf<Int>()
        // Writing 2 twice records a single 2, because an equal write does not reach the observer.
        property.subscribe(PropertyObserver { value: Int -> first.add(value) })
        property.value = 2
        property.value = 2
        // The new subscription replaces the first one: after this, 3 reaches only second, as the
        // assertions show.
        property.subscribe(PropertyObserver.createReadWrite { value: Int -> second.add(value) })
        property.value = 3
        // Once unsubscribed, 4 is stored but reported to no one.
        property.unsubscribe()
        property.value = 4
        assertEquals(listOf(2), first)
        assertEquals(listOf(3), second)
        assertEquals(4, property.value)
    }

    /**
     * The getter builds a new ApplicationContext on each use, so it always wraps the current
     * test's application.
     */
    private val context get() = ApplicationContext(app)

    /** The app's restore-password request to the stand-in server, counting its attempts. */
    private class CountedRestore(email: String) : IAsyncRequest<IResponse<RestorePasswordResult>> {
        // The request is built once, so every attempt sends the same request object again.
        private val request = RestorePasswordRequest(RestorePasswordConfiguration(email), UserClient())
        var attempts = 0
        override fun doRequest(onComplete: (IResponse<RestorePasswordResult>) -> Unit) {
            // The attempt is counted before delegating, so an attempt that throws is still
            // counted.
            attempts++
            request.doRequest(onComplete)
        }
        // Failures are answered exactly as the app's own request answers them.
        override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<RestorePasswordResult>) -> Unit) =
                request.ifExceptionDo(exception, onComplete)
    }

    private fun register(email: String) {
        var done = false
        // The callback asserts success and sets done. waitFor idles the looper until it runs, so
        // the account exists before the later restores.
        UserClient().registrationAsync(email, "secret", "device-$email") { assertTrue(it.isSuccessful); done = true }
        waitFor("registration") { done }
    }

    @Test
    fun webRequestsCheckTheNetworkHandOnExceptionsAndRetry() {
        val webService = WebService(app)
        val answers = mutableListOf<IResponse<*>>()

        // The phone state is refused: the login request's IMEI read throws inside doRequest.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setReadPhoneStatePermission(false)
        // The IMEI read throws inside doRequest, so the answer arrives synchronously and answers
        // holds it without any waitFor.
        webService.doWebRequestAsync(LoginRequest(LoginConfiguration("a@b.cd", "secret"), UserClient(),
                SettingsService(AccountService(context)), DeviceService(context))) { answers.add(it) }
        // single() also proves the callback ran exactly once.
        assertTrue(answers.single().exception is SecurityException)
        assertFalse(answers.single().isSuccessful)

        // An unknown email fails at the server each time: three attempts, then the count expires.
        answers.clear()
        val failing = CountedRestore("nobody@example.com")
        // With a count of 3, each failed answer triggers another attempt. After the third failure
        // the callback gets WebRequestRetryCountExpiredException instead of the server's answer.
        webService.doWebRetryRequestAsync(3, failing) { answers.add(it) }
        waitFor("retries expire") { answers.isNotEmpty() }
        assertEquals(3, failing.attempts)
        assertTrue(answers.single().exception is WebRequestRetryCountExpiredException)

        answers.clear()
        register("known@example.com")
        val succeeding = CountedRestore("known@example.com")
        webService.doWebRetryRequestAsync(3, succeeding) { answers.add(it) }
        waitFor("restore answer") { answers.isNotEmpty() }
        // The first answer succeeds, so no retry is made.
        assertEquals(1, succeeding.attempts)
        assertTrue(answers.single().isSuccessful)
        assertNull(answers.single().exception)

        // Offline: nothing is sent and the request gets NoInternetConnectionException.
        answers.clear()
        // After clearAllNetworks, the ConnectivityManager reports no network. WebService checks
        // this before sending, so attempts stays 0 and the exception is delivered synchronously.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        val offline = CountedRestore("known@example.com")
        webService.doWebRequestAsync(offline) { answers.add(it) }
        assertEquals(0, offline.attempts)
        assertTrue(answers.single().exception is NoInternetConnectionException)
    }

    @Test
    fun delayedRequestRetriesAfterThreeSecondsUpToItsCount() {
        val answers = mutableListOf<IResponse<*>>()
        val request = CountedRestore("nobody@example.com")
        WebService(app).doWebDelayedRequest(2, request) { answers.add(it) }
        val looper = shadowOf(Looper.getMainLooper())
        // The failed first answer posts the retry.
        waitFor("first answer") { looper.nextScheduledTaskTime != Duration.ZERO }
        // Looper time moves only through idleFor. 2900 ms stops short of the retry, and the next
        // 100 ms reach 3000 ms and run it, which takes attempts from 1 to 2.
        looper.idleFor(Duration.ofMillis(2900))
        assertEquals(1, request.attempts)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(2, request.attempts)
        // The second failure uses up the count of 2, so no third attempt follows.
        waitFor("retry expires") { answers.isNotEmpty() }
        assertEquals(2, request.attempts)
        assertTrue(answers.single().exception is WebRequestRetryCountExpiredException)
    }

    @Test
    fun utilities() {
        // The timestamp is in seconds, so it is checked against bounds in seconds taken just
        // before and just after the call.
        val before = System.currentTimeMillis() / 1000
        val now = DateTime.getTimestamp()
        assertTrue(now in before..System.currentTimeMillis() / 1000)
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            // The string is formatted in the default zone, which is forced to UTC so that the
            // expected text holds on any machine.
            assertEquals("14.11.2023 22:13", DateTime.convertTimeStamp(1_700_000_000L, "dd.MM.yyyy HH:mm"))
        } finally {
            // The old default zone is restored so later tests in the same JVM keep it.
            TimeZone.setDefault(zone)
        }

        // Only digits are kept; the plus sign, spaces, parentheses and dashes are dropped, and a
        // string with no digits gives an empty result.
        assertEquals("79123456789", "+7 (912) 345-67-89".extractDigits())
        assertEquals("", "no digits".extractDigits())

        var calls = 0
        // Each call() runs the block again, so the counter gives 1 and then 2.
        val func = Func { ++calls }
        assertEquals(listOf(1, 2), listOf(func.call(), func.call()))
        assertEquals(4, FuncOne { x: Int -> x * 2 }.call(2))
        assertEquals("a1", FuncTwo { s: String, n: Int -> s + n }.call("a", 1))
    }
}
