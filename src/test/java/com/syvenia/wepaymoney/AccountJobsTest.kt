package com.syvenia.wepaymoney

import android.Manifest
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
    private val imei = "356938035643809"

    // ---------------------------------------------------------------- the jobs

    @Test
    fun logIn() {
        signUpOnServer(email, password, imei)
        setImei(imei)
        val login = openApp()
        type(login, R.id.loginEmailEditText, email)
        type(login, R.id.passwordEditText, "wrong")

        // No READ_PHONE_STATE yet: the explanation comes first, its OK asks, a refusal cancels.
        click(login, R.id.loginButton)
        assertEquals("Для дальнейшей работы, необходимо получить разрешение", dialogText())
        pressOk()
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).lastRequestedPermission.requestedPermissions[0])
        answerPermission(login, false)
        assertEquals("Разрешение необходимо для дальнейшей работы!", dialogText())
        pressOk()

        // A grant logs in; the wrong password comes back as the mapped server message.
        click(login, R.id.loginButton)
        pressOk()
        answerPermission(login, true)
        waitForMessageBox()
        assertEquals("Данные входа неверны", dialogText())
        pressOk()

        // Invalid input is shown in the snackbar and sends nothing.
        type(login, R.id.loginEmailEditText, "")
        click(login, R.id.loginButton)
        assertEquals("Поле E-mail не должно быть пустым", snackbar(login))
        type(login, R.id.loginEmailEditText, "user@")
        click(login, R.id.loginButton)
        assertEquals("Неверный формат E-mail", snackbar(login))
        type(login, R.id.loginEmailEditText, email)
        type(login, R.id.passwordEditText, "")
        click(login, R.id.loginButton)
        assertEquals("Поле пароль не должно быть пустым", snackbar(login))
        assertFalse(dialog()!!.isShowing)
        assertNull(shadowOf(app).peekNextStartedActivity())

        // Another device: the IMEI is sent with the login.
        type(login, R.id.passwordEditText, password)
        setImei("490154203237518")
        click(login, R.id.loginButton)
        waitForMessageBox()
        assertEquals("Ошибка авторизации: данный аккаунт зарегистрирован на другом устройстве.", dialogText())
        pressOk()

        setImei(imei)
        click(login, R.id.loginButton)
        waitFor("main screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertCleared(shadowOf(app).peekNextStartedActivity())
        startNext(MainActivity::class.java)
        assertEquals(email, prefs().getString("LoginKey", ""))
        val stored = prefs().getString("PasswordKey", "")!!
        assertNotEquals(password, stored)
        assertEquals(password, CryptoUtil.decode(stored, CryptoUtil.generateKey()))
        assertEquals(32, prefs().getString("UserTokenKey", "")!!.length)
    }

    @Test
    fun storedLoginOpensMainAndLogoutReturnsToLogin() {
        logInThroughApp()
        startNext(MainActivity::class.java)
        prefs().edit().putString("GoogleIdKey", "g-1").putString("GoogleDisplayNameKey", "G").apply()

        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        assertTrue(startup.isFinishing)
        val main = startNext(MainActivity::class.java)

        main.findViewById<DrawerLayout>(R.id.drawerLayout)!!.openDrawer(Gravity.START, false)
        main.findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(R.id.nav_logout, 0)
        idle()
        assertCleared(shadowOf(app).peekNextStartedActivity())
        startNext(LoginActivity::class.java)
        for (key in listOf("LoginKey", "UserTokenKey", "GoogleIdKey", "GoogleDisplayNameKey"))
            assertEquals(key, "", prefs().getString(key, ""))
        assertEquals("", CryptoUtil.decode(prefs().getString("PasswordKey", "")!!, CryptoUtil.generateKey()))

        Robolectric.buildActivity(StartupActivity::class.java).setup()
        startNext(LoginActivity::class.java)
    }

    @Test
    fun googleAccountOnLogin() {
        val login = openApp()
        click(login, R.id.googleSignInButton)
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(login).lastRequestedPermission.requestedPermissions[0])
        answerPermission(login, true)
        pick(login, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "pick@example.com")
                .putExtra("id", "g-42").putExtra("displayName", "Pick User"))
        assertEquals("pick@example.com", login.findViewById<EditText>(R.id.loginEmailEditText)!!.text.toString())
        assertEquals("g-42", prefs().getString("GoogleIdKey", ""))
        assertEquals("Pick User", prefs().getString("GoogleDisplayNameKey", ""))

        for (answer in listOf(null, Intent())) {          // cancelled, then a pick without an account
            click(login, R.id.googleSignInButton)
            pick(login, answer, if (answer == null) Activity.RESULT_CANCELED else Activity.RESULT_OK)
            assertEquals("Ошибка Google sign in", dialogText())
            pressOk()
        }
        assertEquals("g-42", prefs().getString("GoogleIdKey", ""))
    }

    @Test
    fun register() {
        setImei(imei)
        val login = openApp()
        click(login, R.id.registrationButton)
        val reg = startNext(RegistrationActivity::class.java)
        val pass = reg.findViewById<EditText>(R.id.passwordEditText)!!
        assertFalse(pass.isFocusable || reg.findViewById<EditText>(R.id.passwordConfirmEditText)!!.isFocusable)

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        click(reg, R.id.googleSignInButton)
        pick(reg, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email))
        assertTrue(pass.isFocusable && pass.isFocusableInTouchMode)
        assertEquals(email, reg.findViewById<TextView>(R.id.googleSignInButton)!!.text.toString())

        // Permission first, as in log in.
        click(reg, R.id.registrationButton)
        pressOk()
        answerPermission(reg, false)
        assertEquals("Разрешение необходимо для дальнейшей работы!", dialogText())
        pressOk()
        click(reg, R.id.registrationButton)
        pressOk()
        answerPermission(reg, true)
        assertEquals("Поле пароль не должно быть пустым", snackbar(reg))
        type(reg, R.id.passwordEditText, password)
        click(reg, R.id.registrationButton)
        assertEquals("Поле подтверждения не должно быть пустым", snackbar(reg))
        type(reg, R.id.passwordConfirmEditText, "other")
        click(reg, R.id.registrationButton)
        assertEquals("Пароль не совпадает", snackbar(reg))

        type(reg, R.id.passwordConfirmEditText, password)
        click(reg, R.id.registrationButton)
        waitForMessageBox()
        assertEquals("Ваш аккаунт зарегистрирован. Спасибо!", dialogText())
        assertNull(shadowOf(app).peekNextStartedActivity())
        pressOk()
        assertCleared(shadowOf(app).nextStartedActivity)

        // Refusals: stay on the screen after OK.
        val answers = listOf(imei to "Данное устройство уже зарегистрировано в системе. Повторная регистрация запрещена.",
                "490154203237518" to "Данный email уже зарегистрирован")
        for ((device, message) in answers) {
            setImei(device)
            click(reg, R.id.registrationButton)
            waitForMessageBox()
            assertEquals(message, dialogText())
            pressOk()
            assertNull(shadowOf(app).peekNextStartedActivity())
        }

        click(reg, R.id.alreadyRegisteredTextView)
        assertCleared(shadowOf(app).peekNextStartedActivity())
        startNext(LoginActivity::class.java)
    }

    @Test
    fun restorePassword() {
        signUpOnServer(email, password, imei)
        val login = openApp()
        click(login, R.id.passwordButton)
        val restore = startNext(RestorePasswordActivity::class.java)
        val message = restore.findViewById<TextView>(R.id.messageTextView)!!

        click(restore, R.id.recoverPasswordButton)
        assertEquals("Поле E-mail не должно быть пустым", snackbar(restore))
        type(restore, R.id.recoverPasswordEmailEditText, "nobody.example.com")
        click(restore, R.id.recoverPasswordButton)
        assertEquals("Неверный формат E-mail", snackbar(restore))
        type(restore, R.id.recoverPasswordEmailEditText, "nobody@example.com")
        click(restore, R.id.recoverPasswordButton)
        waitFor("restore answer") { snackbar(restore) == "Данный email не существует" }
        assertEquals(View.GONE, message.visibility)

        type(restore, R.id.recoverPasswordEmailEditText, email)
        click(restore, R.id.recoverPasswordButton)
        waitFor("restore answer") { message.visibility == View.VISIBLE }
        assertEquals("Письмо с новым паролем \n было отправлено \n на указанный Вами Email.", message.text.toString())
        assertEquals("", restore.findViewById<EditText>(R.id.recoverPasswordEmailEditText)!!.text.toString())
        val snackbars = snackbarCount(restore)
        click(restore, R.id.recoverPasswordButton)          // sends nothing more, shows nothing new
        assertEquals(snackbars, snackbarCount(restore))
        assertEquals(View.VISIBLE, message.visibility)

        click(restore, R.id.rememberPasswordTextView)
        assertCleared(shadowOf(app).peekNextStartedActivity())
        startNext(LoginActivity::class.java)
    }

    @Test
    fun registrationSuccessScreen() {
        val intent = Intent(app, ActivityRegistrationSuccess::class.java).putExtra(Navigation.deviceId, "dev-42")
        val screen = Robolectric.buildActivity(ActivityRegistrationSuccess::class.java, intent).setup().get()
        val url = shadowOf(screen.findViewById<WebView>(R.id.regWebView)!!).lastLoadedUrl
        assertTrue(url, url.endsWith("/executor/register/mobile/dev-42"))
        click(screen, R.id.startButton)
        assertCleared(shadowOf(app).peekNextStartedActivity())
        startNext(LoginActivity::class.java)
    }

    @Test
    fun expiredTokenLogsInAgainAndRepeats() {
        logInThroughApp()
        val oldToken = prefs().getString("UserTokenKey", "")!!
        server.expireTokensOf(email)

        // The main screen's first request (new orders) meets the expired token.
        val main = startNext(MainActivity::class.java)
        waitFor("order list") { (main.findViewById<ListView>(R.id.newOrdersListView)?.adapter?.count ?: 0) > 0 }
        assertNotEquals(oldToken, prefs().getString("UserTokenKey", ""))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()?.isShowing != true)
    }

    // ---------------------------------------------------------------- how a user and a device act

    private fun openApp(): LoginActivity {
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        return startNext(LoginActivity::class.java)
    }

    /** Signs up on the server, then logs in on the login screen with the permission granted. */
    private fun logInThroughApp() {
        signUpOnServer(email, password, imei)
        setImei(imei)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val login = openApp()
        type(login, R.id.loginEmailEditText, email)
        type(login, R.id.passwordEditText, password)
        click(login, R.id.loginButton)
        waitFor("main screen") { shadowOf(app).peekNextStartedActivity() != null }
    }

    private fun signUpOnServer(mail: String, pass: String, device: String) {
        var done = false
        UserClient().registrationAsync(mail, pass, device) { assertTrue(it.isSuccessful); done = true }
        waitFor("sign-up") { done }
    }

    private fun setImei(value: String) =
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setDeviceId(value)

    /** The answer of the permission dialog, delivered as Android delivers it. */
    private fun answerPermission(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        dropSystemIntents()
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        else shadowOf(app).denyPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        idle()
    }

    /** Answers the account picker that the Google button opened. */
    private fun pick(activity: Activity, answer: Intent?, resultCode: Int = Activity.RESULT_OK) {
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null).component,
                picker.intent.component)
        dropSystemIntents()
        shadowOf(activity).receiveResult(picker.intent, resultCode, answer)
        idle()
    }

    /** Drops the started intents that are no screen of the app (permission dialog, account picker). */
    private fun dropSystemIntents() {
        while (shadowOf(app).peekNextStartedActivity()?.let { it.component?.packageName != app.packageName } == true)
            shadowOf(app).nextStartedActivity
    }

    private fun assertCleared(intent: Intent?) {
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(flags, intent!!.flags and flags)
    }

    private fun prefs() = app.getSharedPreferences("AccountSettingsName", Context.MODE_PRIVATE)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id)!!.setText(text)
    }

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    private fun waitForMessageBox() = waitFor("message box") { dialog().let { it != null && it.isShowing && it !is ProgressDialog } }

    private fun dialogText() = shadowOf(dialog()).message.toString()

    private fun pressOk() {
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun snackbarViews(activity: Activity): List<TextView> {
        val found = mutableListOf<TextView>()
        fun walk(v: View) {
            if (v.id == R.id.snackbar_text && v is TextView) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /** The text of the newest snackbar on the screen. */
    private fun snackbar(activity: Activity) = snackbarViews(activity).lastOrNull()?.text?.toString()

    private fun snackbarCount(activity: Activity) = snackbarViews(activity).size
}
