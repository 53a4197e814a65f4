/*
 * Robolectric tests of the services behind the account screens, with no screen driven. They cover
 * validation order, the mapping of server codes to messages, storage of settings, the routing of
 * startup, and the token-expiry retry in TokenWebService. SettingsService writes through the
 * shared AccountService over the application context, so a value stored in one step is read in the
 * next. The retry test builds a TokenWebService whose re-login runs through the real LoginRequest
 * into a client that records each login and answers as told.
 */
package com.syvenia.wepaymoney

import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.activity.StartupActivity
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.PasswordConfirmationValidationError
import com.syvenia.wepaymoney.common.PasswordValidationError
import com.syvenia.wepaymoney.common.Startup
import com.syvenia.wepaymoney.contracts.client.IUserClient
import com.syvenia.wepaymoney.contracts.service.IDeviceService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.exception.TokenExpiredException
import com.syvenia.wepaymoney.model.platform.ActivityReceiver
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.request.LoginRequest
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult
import com.syvenia.wepaymoney.service.AccountService
import com.syvenia.wepaymoney.service.MessageService
import com.syvenia.wepaymoney.service.SettingsService
import com.syvenia.wepaymoney.service.StartupService
import com.syvenia.wepaymoney.service.TokenWebService
import com.syvenia.wepaymoney.service.ValidationService
import com.syvenia.wepaymoney.service.ViewModelValidationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the account jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    private val context = ApplicationContext(RuntimeEnvironment.getApplication())
    private val accounts = AccountService(context)
    /**
     * settings writes through accounts, so the asserts can read the stored values from either one.
     */
    private val settings = SettingsService(accounts)

    @Test
    fun validationReportsTheFirstErrorInFieldOrder() {
        val fields = ValidationService()
        // An empty confirmation is reported as Empty before any comparison is made.
        assertEquals(PasswordConfirmationValidationError.Empty, fields.validatePasswordConfirmation("", ""))
        // The comparison is case-sensitive, so case alone makes a mismatch.
        assertEquals(PasswordConfirmationValidationError.NoMatch, fields.validatePasswordConfirmation("Pw", "pw"))
        val forms = ViewModelValidationService(fields)
        // The e-mail error comes first even though the password is also empty.
        assertEquals(EmailValidationError.Empty, forms.validateRegistration("", "", "x").result)
        assertEquals(PasswordValidationError.Empty, forms.validateRegistration("a@b.co", "", "x").result)
        assertEquals(EmailValidationError.NotEmail, forms.validateLogin("ab.co", "").result)
        assertTrue(forms.canDoRegistration(forms.validateRegistration("a@b.co", "pw", "pw")))
        assertFalse(forms.canDoRegistration(forms.validateRegistration("a@b.co", "pw", "pW")))
        // A one-space password passes login validation.
        assertTrue(forms.canDoLogin(forms.validateLogin("a@b.co", " ")))
        assertTrue(forms.canRestorePassword(forms.validateRestorePassword("a@b.co")))
        assertFalse(forms.canRestorePassword(forms.validateRestorePassword("a@")))
    }

    @Test
    fun serverAnswersMapToMessages() {
        val m = MessageService()
        // Builds a LoginResult that carries the given server codes as its messages.
        fun login(vararg codes: String) = m.getLoginErrorMessage(LoginResult().apply { messages = codes.toList() })
        val otherDevice = "Ошибка авторизации: данный аккаунт зарегистрирован на другом устройстве."
        // The two codes together give the other-device text, and deviceIdMismatch alone gives it
        // too.
        assertEquals(otherDevice, login(Api.Message.authenticationFailed, Api.Message.wrongDeviceId))
        assertEquals(otherDevice, login(Api.Message.deviceIdMismatch))
        assertEquals("Необходим акаунт исполнителя", login(Api.Message.usersRoleIsNotExecutor))
        // An unknown code is appended to the generic text, and with no codes the generic text
        // stands alone.
        assertEquals("Ошибка авторизации. Server down", login("Server down"))
        assertEquals("Ошибка авторизации.", login())
        fun registration(vararg codes: String) = m.getRegistrationResponseMessage(RegistrationResult().apply { messages = codes.toList() })
        // When both codes are present, the device message is chosen over the e-mail one.
        assertEquals("Данное устройство уже зарегистрировано в системе. Повторная регистрация запрещена.",
                registration(Api.Message.emailAlreadyExist, Api.Message.deviceIdExists))
        assertEquals("Ошибка регистрации", registration())
        assertEquals("Не удалось восстановить пароль", m.getRestorePasswordMessage(RestorePasswordResult().apply { messages = listOf("x") }))
    }

    @Test
    fun settingsStoreTheLoginAndStartupFollowsIt() {
        var foreground: android.app.Activity? = null
        // ActivityReceiver is built from a lambda that reads foreground, so assigning the variable
        // changes the foreground activity that startup sees.
        val startup = StartupService(ActivityReceiver { foreground }, settings)
        assertEquals(Startup.Login, startup.startup())

        settings.login("a@b.co", "пароль 1", "token-1")
        assertTrue(settings.isLoggedIn)
        // A second AccountService reads the password back in plain form from storage.
        assertEquals("пароль 1", AccountService(context).userPassword)     // stored encoded, reads back
        assertEquals("token-1", accounts.userToken)
        assertEquals(Startup.Main, startup.startup())
        foreground = Robolectric.buildActivity(StartupActivity::class.java).get()
        // Once a StartupActivity is in the foreground, startup answers Close instead of Main.
        assertEquals(Startup.Close, startup.startup())

        accounts.googleId = "g"
        accounts.googleDisplayName = "G"
        // logout clears the Google fields as well as the login.
        settings.logout()
        assertFalse(settings.isLoggedIn)
        assertEquals(listOf("", "", "", "", ""), listOf(accounts.userLogin, accounts.userPassword,
                accounts.userToken, accounts.googleId, accounts.googleDisplayName))
    }

    @Test
    fun expiredTokenLogsInOnceWithStoredCredentialsAndRepeatsOnce() {
        settings.login("a@b.co", "pw", "old")
        // Answers are checked by identity, so each expected Response is one shared object.
        val expired = Response("expired", false, TokenExpiredException())
        val failed = Response("failed", false, RuntimeException())
        val logins = mutableListOf<LoginConfiguration>()
        // (answers of the request, re-login accepted) -> (answer handed on, requests sent, logins)
        val cases = listOf(
                Triple(listOf(expired, expired), true, Triple(expired, 2, 1)),      // repeated once only
                Triple(listOf(expired, Response("data", true)), true, Triple(null, 2, 1)),
                Triple(listOf(expired), false, Triple(expired, 1, 1)),              // original answer
                Triple(listOf(failed), true, Triple(failed, 1, 0)))
        // Tracing the first case: the first call is expired, one login is made with the stored
        // credentials and accepted, and the repeat is also expired. That answer is handed on after
        // 2 calls and 1 login. If the login is refused, the first expired answer is handed on with
        // no repeat. A failure that is not an expiry triggers no login.
        for ((answers, accept, expected) in cases) {
            logins.clear()
            // Each doRequest removes the next answer, so an unplanned extra call fails on the
            // empty list.
            val queue = answers.toMutableList()
            var calls = 0
            val request = object : IAsyncRequest<IResponse<String>> {
                override fun doRequest(onComplete: (IResponse<String>) -> Unit) { calls++; onComplete(queue.removeAt(0)) }
                // Rethrowing lets any exception path fail the test instead of being hidden.
                override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<String>) -> Unit) = throw exception
            }
            var answer: IResponse<String>? = null
            tokens(logins, accept).doWebRequestWithLoginTokenCheck(request) { answer = it }
            // Passed-on answers are checked by identity, and the successful repeat is checked by
            // its data.
            if (expected.first != null) assertSame(expected.first, answer) else assertEquals("data", answer!!.result)
            assertEquals(expected.second, calls)
            // Every login used the stored e-mail and the decoded password.
            assertEquals(List(expected.third) { LoginConfiguration("a@b.co", "pw") }, logins)
        }
        // The accepted re-logins replaced the stored token with the client's new one.
        assertEquals("new", accounts.userToken)
    }

    /** A TokenWebService whose logins go through the real LoginRequest to a client that records them. */
    private fun tokens(logins: MutableList<LoginConfiguration>, accept: Boolean): TokenWebService {
        val client = object : IUserClient {
            override fun loginAsync(email: String, password: String, deviceId: String, onComplete: (IResponse<LoginResult>) -> Unit) {
                logins.add(LoginConfiguration(email, password))
                // Both the success of the result and the response follow accept, and the token is
                // always new.
                onComplete(Response(LoginResult().apply { isSuccess = accept; data.userToken = "new" }, accept))
            }
            override fun registrationAsync(email: String, password: String, deviceId: String, onComplete: (IResponse<RegistrationResult>) -> Unit) = Unit
            override fun restorePasswordAsync(email: String, onComplete: (IResponse<RestorePasswordResult>) -> Unit) = Unit
        }
        // Fixed device values, passed to every LoginRequest built here.
        val device = object : IDeviceService {
            override val deviceId = "id"
            override val deviceImei = "imei"
            override val versionCode = 1
        }
        // Builds a new LoginRequest for each configuration that TokenWebService passes in.
        return TokenWebService(context, object : FuncOne<LoginConfiguration, LoginRequest> {
            override fun call(input: LoginConfiguration) = LoginRequest(input, client, settings, device)
        }, accounts)
    }
}
