/*
 * Robolectric tests that drive the account flows through the app's own screens, starting from
 * StartupActivity: login, logout, Google account pick, registration, password restore, the
 * registration success page, token expiry, error replies and password masking. Private helpers act
 * as the user and the device. They type, click, answer permission requests and the account picker,
 * set the IMEI, and read message boxes and snackbars. Results are checked against the shared
 * preferences the app writes. The main looper is idled after each action so that posted work ends
 * before the asserts run.
 */
package com.syvenia.wepaymoney

import android.Manifest.permission.GET_ACCOUNTS
import android.Manifest.permission.READ_PHONE_STATE
import android.accounts.AccountManager
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.syvenia.wepaymoney.activity.ActivityRegistrationSuccess
import com.syvenia.wepaymoney.activity.LoginActivity
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.activity.RegistrationActivity
import com.syvenia.wepaymoney.activity.RestorePasswordActivity
import com.syvenia.wepaymoney.activity.StartupActivity
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.common.Navigation
import com.syvenia.wepaymoney.model.client.UserClient
import com.syvenia.wepaymoney.util.CryptoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The account jobs (issue 4), run from the app's start against the stand-in server. */
class AccountJobsTest : AppTestBase() {

    private val email = "user@example.com"
    private val password = "secret1"
    /**
     * imei is the device the test account registers with in signUpOnServer; otherImei plays a
     * second device.
     */
    private val imei = "356938035643809"
    private val otherImei = "490154203237518"

    @Test
    fun logIn() {
        // The account must exist on the server before the app starts, registered with imei.
        signUpOnServer()
        setImei(imei)
        val login = openApp()
        login.type(R.id.loginEmailEditText, email)
        login.type(R.id.passwordEditText, "wrong")
        // The first press also goes through the READ_PHONE_STATE refusal and grant. Only after the
        // grant is the wrong password sent, which produces the credentials error.
        login.pressRefusedThenGranted(R.id.loginButton)
        assertEquals("Данные входа неверны", messageBox())

        // Invalid input: the snackbar tells, nothing is sent.
        for ((mail, message) in listOf("" to "Поле E-mail не должно быть пустым", "user@" to "Неверный формат E-mail",
                email to "Поле пароль не должно быть пустым")) {
            // The password is cleared every round. In the third round the e-mail is valid, so the
            // empty password becomes the error reported, which shows that validation stops at the
            // first field that fails.
            login.type(R.id.loginEmailEditText, mail)
            login.type(R.id.passwordEditText, "")
            login.click(R.id.loginButton)
            assertEquals(message, login.snackbars().last())
        }
        // The latest dialog is the closed message box, so the invalid input opened no progress
        // dialog.
        assertFalse(dialog()!!.isShowing)

        login.type(R.id.passwordEditText, password)
        setImei(otherImei)                                  // the IMEI goes with the login
        login.click(R.id.loginButton)
        // The account is tied to imei, so a login from the other device is refused.
        assertEquals("Ошибка авторизации: данный аккаунт зарегистрирован на другом устройстве.", messageBox())

        setImei(imei)
        login.click(R.id.loginButton)
        // Login answers asynchronously, so the test waits until the app has queued its next
        // screen.
        waitFor("main screen") { shadowOf(app).peekNextStartedActivity() != null }
        // openedCleared checks for the NEW_TASK and CLEAR_TASK flags before starting the screen.
        openedCleared(MainActivity::class.java)
        assertEquals(email, prefs().getString("LoginKey", ""))
        // The password is stored encrypted, so the raw preference differs from it, yet
        // storedPassword decodes it back.
        assertNotEquals(password, prefs().getString("PasswordKey", ""))
        assertEquals(password, storedPassword())
        // The token issued by the server is stored and is 32 characters long.
        assertEquals(32, prefs().getString("UserTokenKey", "")!!.length)
    }

    @Test
    fun storedLoginOpensMainAndLogoutReturnsToLogin() {
        logInThroughApp()
        // logInThroughApp only waits for the intent, and this call starts MainActivity from it.
        startNext(MainActivity::class.java)
        // The Google fields are set by hand so the test can show that logout clears them too.
        prefs().edit().putString("GoogleIdKey", "g-1").putString("GoogleDisplayNameKey", "G").apply()

        // When a login is stored, StartupActivity finishes itself and queues the main screen,
        // which the next line takes.
        assertTrue(Robolectric.buildActivity(StartupActivity::class.java).setup().get().isFinishing)
        val main = startNext(MainActivity::class.java)
        // The drawer opens without animation before its logout item is triggered.
        main.findViewById<DrawerLayout>(R.id.drawerLayout)!!.openDrawer(Gravity.START, false)
        main.findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(R.id.nav_logout, 0)
        idle()
        openedCleared(LoginActivity::class.java)
        // Logout empties every stored key. The key is passed as the assert message, so a failure
        // names it.
        for (key in listOf("LoginKey", "UserTokenKey", "GoogleIdKey", "GoogleDisplayNameKey"))
            assertEquals(key, "", prefs().getString(key, ""))
        assertEquals("", storedPassword())

        // With nothing stored, the app opens on the login screen again.
        openApp()
    }

    @Test
    fun googleAccountOnLogin() {
        val login = openApp()
        login.click(R.id.googleSignInButton)
        // The Google button first asks for GET_ACCOUNTS.
        assertEquals(GET_ACCOUNTS, shadowOf(login).lastRequestedPermission.requestedPermissions[0])
        answerPermission(login, true)
        // The picker's answer carries the account name plus id and displayName extras. These fill
        // the e-mail field and the two Google preference keys.
        pick(login, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "pick@example.com")
                .putExtra("id", "g-42").putExtra("displayName", "Pick User"))
        assertEquals("pick@example.com", login.text(R.id.loginEmailEditText))
        assertEquals("g-42", prefs().getString("GoogleIdKey", ""))
        assertEquals("Pick User", prefs().getString("GoogleDisplayNameKey", ""))

        for (answer in listOf(null, Intent())) {          // cancelled, then a pick without an account
            login.click(R.id.googleSignInButton)
            // A null answer is paired with RESULT_CANCELED and the empty Intent with RESULT_OK,
            // and both give the same error box.
            pick(login, answer, if (answer == null) Activity.RESULT_CANCELED else Activity.RESULT_OK)
            assertEquals("Ошибка Google sign in", messageBox())
        }
        // Neither failure overwrote the e-mail that was picked earlier.
        assertEquals("pick@example.com", login.text(R.id.loginEmailEditText))
    }

    @Test
    fun register() {
        setImei(imei)
        openApp().click(R.id.registrationButton)
        val reg = startNext(RegistrationActivity::class.java)
        val pass = reg.findViewById<EditText>(R.id.passwordEditText)!!
        // Both password fields start unfocusable, so nothing can be typed before an account is
        // picked.
        assertFalse(pass.isFocusable || reg.findViewById<EditText>(R.id.passwordConfirmEditText)!!.isFocusable)

        // Granting GET_ACCOUNTS in advance skips the permission dialog, so the button opens the
        // picker directly.
        shadowOf(app).grantPermissions(GET_ACCOUNTS)
        reg.click(R.id.googleSignInButton)
        pick(reg, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email))
        assertTrue(pass.isFocusable && pass.isFocusableInTouchMode)
        // The picked account name replaces the button's label and serves as the e-mail.
        assertEquals(email, reg.text(R.id.googleSignInButton))

        // The first press meets the READ_PHONE_STATE refusal and grant. After the grant, the empty
        // password is the first error.
        reg.pressRefusedThenGranted(R.id.registrationButton)
        assertEquals("Поле пароль не должно быть пустым", reg.snackbars().last())
        reg.type(R.id.passwordEditText, password)
        // An empty confirmation is reported before any comparison, and a different confirmation is
        // reported as a mismatch.
        for ((confirmation, message) in listOf("" to "Поле подтверждения не должно быть пустым", "other" to "Пароль не совпадает")) {
            reg.type(R.id.passwordConfirmEditText, confirmation)
            reg.click(R.id.registrationButton)
            assertEquals(message, reg.snackbars().last())
        }

        reg.type(R.id.passwordConfirmEditText, password)
        reg.click(R.id.registrationButton)
        assertEquals("Ваш аккаунт зарегистрирован. Спасибо!", messageBox())
        assertCleared(shadowOf(app).nextStartedActivity)  // Login, once the box is closed

        // Registering again is refused both ways. With the same device the device rule fires, and
        // with the other device the e-mail is still taken. No screen opens after either attempt.
        for ((device, message) in listOf(imei to "Данное устройство уже зарегистрировано в системе. Повторная регистрация запрещена.",
                otherImei to "Данный email уже зарегистрирован")) {
            setImei(device)
            reg.click(R.id.registrationButton)
            assertEquals(message, messageBox())
            assertNull(shadowOf(app).peekNextStartedActivity())
        }

        // The already-registered link goes back to login in a cleared task.
        reg.click(R.id.alreadyRegisteredTextView)
        openedCleared(LoginActivity::class.java)
    }

    @Test
    fun restorePassword() {
        // The server needs a registered e-mail for the final, successful restore.
        signUpOnServer()
        openApp().click(R.id.passwordButton)
        val restore = startNext(RestorePasswordActivity::class.java)
        val message = restore.findViewById<TextView>(R.id.messageTextView)!!
        // The first two cases are caught by local validation. The third is the server's answer,
        // which arrives later, so each case waits for its snackbar instead of checking it at once.
        for ((mail, error) in listOf("" to "Поле E-mail не должно быть пустым", "nobody.example.com" to "Неверный формат E-mail",
                "nobody@example.com" to "Данный email не существует")) {
            restore.type(R.id.recoverPasswordEmailEditText, mail)
            restore.click(R.id.recoverPasswordButton)
            waitFor(error) { restore.snackbars().lastOrNull() == error }
        }
        // The success text stays hidden through all three errors.
        assertEquals(View.GONE, message.visibility)

        restore.type(R.id.recoverPasswordEmailEditText, email)
        restore.click(R.id.recoverPasswordButton)
        waitFor("restore answer") { message.visibility == View.VISIBLE }
        assertEquals("Письмо с новым паролем \n было отправлено \n на указанный Вами Email.", message.text.toString())
        // A successful restore also clears the e-mail field.
        assertEquals("", restore.text(R.id.recoverPasswordEmailEditText))
        val snackbars = restore.snackbars().size
        restore.click(R.id.recoverPasswordButton)           // sends nothing more, shows nothing new
        assertEquals(snackbars, restore.snackbars().size)
        assertEquals(View.VISIBLE, message.visibility)

        restore.click(R.id.rememberPasswordTextView)
        openedCleared(LoginActivity::class.java)
    }

    @Test
    fun registrationSuccessScreen() {
        // The device id passed in the intent becomes the last segment of the URL the web view
        // loads.
        val intent = Intent(app, ActivityRegistrationSuccess::class.java).putExtra(Navigation.deviceId, "dev-42")
        val screen = Robolectric.buildActivity(ActivityRegistrationSuccess::class.java, intent).setup().get()
        val url = shadowOf(screen.findViewById<WebView>(R.id.regWebView)!!).lastLoadedUrl
        // The URL is passed as the message so that a failure shows what was actually loaded.
        assertTrue(url, url.endsWith("/executor/register/mobile/dev-42"))
        screen.click(R.id.startButton)
        openedCleared(LoginActivity::class.java)
    }

    @Test
    fun expiredTokenLogsInAgainAndRepeats() {
        logInThroughApp()
        val oldToken = prefs().getString("UserTokenKey", "")
        // The server now refuses the stored token, so the next token-checked call fails as
        // expired.
        server.expireTokensOf(email)
        // The main screen's first token-checked request (new orders) meets the expired token.
        val main = startNext(MainActivity::class.java)
        waitFor("order list") { (main.findViewById<ListView>(R.id.newOrdersListView)?.adapter?.count ?: 0) > 0 }
        // The app logged in again with the stored credentials and saved a new token.
        assertNotEquals(oldToken, prefs().getString("UserTokenKey", ""))
        // The check is written as != true so that it also passes when no dialog exists at all.
        assertTrue(dialog()?.isShowing != true)
    }

    @Test
    fun errorStatusRepliesReportFailure() {
        System.setProperty(Api.BaseUrlProperty, server.baseUrl() + "missing/")   // every call meets a 404
        val answers = mutableListOf<Boolean>()
        // The three calls are started without waiting for each other, and their answers are
        // collected as they arrive.
        UserClient().loginAsync(email, password, imei) { answers += it.isSuccessful }
        UserClient().registrationAsync(email, password, imei) { answers += it.isSuccessful }
        UserClient().restorePasswordAsync(email) { answers += it.isSuccessful }
        waitFor("three answers") { answers.size == 3 }
        // Every call met the missing path, and each one reports an unsuccessful answer.
        assertEquals(listOf(false, false, false), answers)
    }

    @Test
    fun passwordStaysMaskedInPartsOfTheText() {
        val field = openApp().findViewById<EditText>(R.id.passwordEditText)!!
        field.setText(password)
        // This is what the field displays. subSequence(1, 4) takes characters 1 to 3 of the
        // 7-character password, and each must show as an asterisk.
        val shown = field.transformationMethod.getTransformation(field.text, field)
        assertEquals("***", shown.subSequence(1, 4).asIterable().joinToString(""))
    }

    // ---------------------------------------------------------------- how a user and a device act

    private fun openApp(): LoginActivity {
        // StartupActivity only decides the first screen, and the login screen is started from the
        // intent it leaves queued.
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        return startNext(LoginActivity::class.java)
    }

    private fun logInThroughApp() {
        signUpOnServer()
        setImei(imei)
        // Granting READ_PHONE_STATE in advance means the login press needs no explanation or
        // permission dialogs.
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        val login = openApp()
        login.type(R.id.loginEmailEditText, email)
        login.type(R.id.passwordEditText, password)
        login.click(R.id.loginButton)
        // The method returns with MainActivity queued but not started, and callers start it
        // themselves.
        waitFor("main screen") { shadowOf(app).peekNextStartedActivity() != null }
    }

    private fun signUpOnServer() {
        var done = false
        // Registers directly through UserClient, with no screen involved, and fails the test if
        // the server refuses.
        UserClient().registrationAsync(email, password, imei) { assertTrue(it.isSuccessful); done = true }
        waitFor("sign-up") { done }
    }

    /**
     * Changes the IMEI that the shadow TelephonyManager reports, so it applies to the next request
     * that reads the device.
     */
    private fun setImei(value: String) =
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setDeviceId(value)

    /** The first press explains and asks for READ_PHONE_STATE, which is refused; the next press gets it. */
    private fun Activity.pressRefusedThenGranted(button: Int) {
        click(button)
        // Without the permission the app first explains why it needs it, and messageBox closes
        // that box, which leads to the request.
        assertEquals("Для дальнейшей работы, необходимо получить разрешение", messageBox())
        assertEquals(READ_PHONE_STATE, shadowOf(this).lastRequestedPermission.requestedPermissions[0])
        answerPermission(this, false)
        // A refusal brings a second warning.
        assertEquals("Разрешение необходимо для дальнейшей работы!", messageBox())
        click(button)
        // The second press shows the explanation again. OK asks once more, and the grant lets the
        // original action go on.
        pressOk()
        answerPermission(this, true)
    }

    /** The permission dialog's answer, delivered as Android delivers it. */
    private fun answerPermission(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // The permission request queued a system intent. Dropping it leaves only the app's own
        // screens for the later intent checks.
        dropSystemIntents()
        // The shadow application's permission state is changed too, so later permission checks
        // agree with the answer delivered.
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        else shadowOf(app).denyPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The activity's callback receives the request code of the app's own request, with the one
        // result used for every entry.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(1) { result })
        idle()
    }

    /** Answers the account picker that the Google button opened. */
    private fun pick(activity: Activity, answer: Intent?, resultCode: Int = Activity.RESULT_OK) {
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Confirms that the started activity is the chooser for Google accounts, by comparing its
        // component with an intent built the same way.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null).component,
                picker.intent.component)
        dropSystemIntents()
        // The result is returned against the picker's own intent, so the activity sees the request
        // code it used.
        shadowOf(activity).receiveResult(picker.intent, resultCode, answer)
        idle()
    }

    /** Drops started intents that are no screen of the app (permission dialog, account picker). */
    private fun dropSystemIntents() {
        // The loop stops at the first intent for the app's package, or when the queue is empty,
        // where ?.let yields null, which is not true.
        while (shadowOf(app).peekNextStartedActivity()?.let { it.component?.packageName != app.packageName } == true)
            shadowOf(app).nextStartedActivity
    }

    private fun assertCleared(intent: Intent?) {
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with both flags checks that each one is set, whatever other flags are present.
        // For example, flags holding only NEW_TASK mask to NEW_TASK, which does not equal the
        // pair, so the check fails.
        assertEquals(flags, intent!!.flags and flags)
    }

    private fun <T : Activity> openedCleared(type: Class<T>): T {
        // Peek leaves the intent queued so that startNext can take it.
        assertCleared(shadowOf(app).peekNextStartedActivity())
        return startNext(type)
    }

    /**
     * This is the preference file the app stores the account in, read directly so the tests can
     * check what was saved.
     */
    private fun prefs() = app.getSharedPreferences("AccountSettingsName", Context.MODE_PRIVATE)

    /**
     * Decodes with the same derived key that CryptoUtil always produces, and an unset value
     * decodes to empty.
     */
    private fun storedPassword() = CryptoUtil.decode(prefs().getString("PasswordKey", "")!!, CryptoUtil.generateKey())

    /**
     * Runs the queued main-looper tasks so that work posted by handlers finishes before the
     * asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    /** Waits for a message box (not the progress dialog), returns its text and presses OK. */
    private fun messageBox(): String {
        // ProgressDialog is itself an AlertDialog, so the wait excludes it to reach the message
        // box behind it.
        waitFor("message box") { dialog().let { it != null && it.isShowing && it !is ProgressDialog } }
        // The text is read before OK closes the box.
        return shadowOf(dialog()).message.toString().also { pressOk() }
    }

    private fun pressOk() {
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The texts of the snackbars on the screen, oldest first. */
    private fun Activity.snackbars(): List<String> {
        val found = mutableListOf<String>()
        // Walks depth-first from the decor view and collects every snackbar text view in child
        // order.
        fun walk(v: View) {
            if (v.id == R.id.snackbar_text && v is TextView) found.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window.decorView)
        return found
    }
}
