package com.syvenia.wepaymoney

import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.activity.StartupActivity
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.EmptyValidation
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
import org.junit.Assert.assertNotEquals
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
    private val settings = SettingsService(accounts)

    @Test
    fun validationReportsTheFirstErrorInFieldOrder() {
        val fields = ValidationService()
        assertEquals(EmailValidationError.Empty, fields.validateEmail(""))
        assertEquals(EmailValidationError.NotEmail, fields.validateEmail("a@"))
        assertEquals(EmailValidationError.NoError, fields.validateEmail("a@b.co"))
        assertEquals(PasswordValidationError.Empty, fields.validatePassword(""))
        assertEquals(PasswordConfirmationValidationError.Empty, fields.validatePasswordConfirmation("", ""))
        assertEquals(PasswordConfirmationValidationError.NoMatch, fields.validatePasswordConfirmation("Pw", "pw"))
        assertEquals(PasswordConfirmationValidationError.NoError, fields.validatePasswordConfirmation("pw", "pw"))

        val forms = ViewModelValidationService(fields)
        assertEquals(EmailValidationError.Empty, forms.validateRegistration("", "", "x").result)
        assertEquals(PasswordValidationError.Empty, forms.validateRegistration("a@b.co", "", "x").result)
        assertEquals(PasswordConfirmationValidationError.NoMatch, forms.validateRegistration("a@b.co", "pw", "x").result)
        assertEquals(EmailValidationError.NotEmail, forms.validateLogin("ab.co", "").result)
        assertEquals(PasswordValidationError.Empty, forms.validateLogin("a@b.co", "").result)

        assertTrue(forms.canDoRegistration(forms.validateRegistration("a@b.co", "pw", "pw")))
        assertFalse(forms.canDoRegistration(forms.validateRegistration("a@b.co", "pw", "")))
        assertTrue(forms.canDoLogin(forms.validateLogin("a@b.co", "pw")))
        assertFalse(forms.canDoLogin(forms.validateLogin("a@b.co", "")))
        assertTrue(forms.canRestorePassword(forms.validateRestorePassword("a@b.co")))
        assertFalse(forms.canRestorePassword(forms.validateRestorePassword("a@")))
        assertEquals(EmptyValidation.NoError, forms.validateRestorePassword("a@b.co").result)
    }

    @Test
    fun serverAnswersMapToMessages() {
        val messages = MessageService()
        fun login(vararg codes: String) = messages.getLoginErrorMessage(LoginResult().apply { this.messages = codes.toList() })
        val otherDevice = "Ошибка авторизации: данный аккаунт зарегистрирован на другом устройстве."
        assertEquals(otherDevice, login(Api.Message.authenticationFailed, Api.Message.wrongDeviceId))
        assertEquals(otherDevice, login(Api.Message.deviceIdMismatch))
        assertEquals("Данные входа неверны", login(Api.Message.authenticationFailed))
        assertEquals("Необходим акаунт исполнителя", login(Api.Message.usersRoleIsNotExecutor))
        assertEquals("Ошибка авторизации. Server down", login("Server down"))
        assertEquals("Ошибка авторизации.", login())

        fun registration(success: Boolean, vararg codes: String) = messages.getRegistrationResponseMessage(
                RegistrationResult().apply { isSuccess = success; this.messages = codes.toList() })
        assertEquals("Ваш аккаунт зарегистрирован. Спасибо!", registration(true))
        assertEquals("Данное устройство уже зарегистрировано в системе. Повторная регистрация запрещена.",
                registration(false, Api.Message.emailAlreadyExist, Api.Message.deviceIdExists))
        assertEquals("Данный email уже зарегистрирован", registration(false, Api.Message.emailAlreadyExist))
        assertEquals("Ошибка регистрации", registration(false))

        fun restore(success: Boolean, vararg codes: String) = messages.getRestorePasswordMessage(
                RestorePasswordResult().apply { isSuccess = success; this.messages = codes.toList() })
        assertEquals("Данный email не существует", restore(false, Api.Message.emailIsNotExist))
        assertEquals("Не удалось восстановить пароль", restore(false, "Other"))
        assertTrue(restore(true).startsWith("Письмо с новым паролем"))
    }

    @Test
    fun settingsStoreTheLoginAndStartupFollowsIt() {
        var foreground: android.app.Activity? = null
        val startup = StartupService(ActivityReceiver { foreground }, settings)
        assertEquals(Startup.Login, startup.startup())

        settings.login("a@b.co", "пароль 1", "token-1")
        assertTrue(settings.isLoggedIn)
        assertEquals("пароль 1", AccountService(context).userPassword)     // stored encoded, reads back
        val raw = RuntimeEnvironment.getApplication().getSharedPreferences("AccountSettingsName", 0)
        assertNotEquals("пароль 1", raw.getString("PasswordKey", ""))
        assertEquals("token-1", accounts.userToken)
        assertEquals(Startup.Main, startup.startup())
        foreground = Robolectric.buildActivity(StartupActivity::class.java).get()
        assertEquals(Startup.Close, startup.startup())

        accounts.googleId = "g"
        accounts.googleDisplayName = "G"
        settings.logout()
        assertFalse(settings.isLoggedIn)
        assertEquals(listOf("", "", "", "", ""), listOf(accounts.userLogin, accounts.userPassword,
                accounts.userToken, accounts.googleId, accounts.googleDisplayName))
    }

    @Test
    fun expiredTokenLogsInOnceWithStoredCredentialsAndRepeatsOnce() {
        settings.login("a@b.co", "pw", "old")
        val expired = Response("expired", false, TokenExpiredException())

        // Re-login succeeds: the request runs again once, and a second expiry reaches the caller.
        val logins = mutableListOf<LoginConfiguration>()
        var request = Answers(expired, expired)
        assertSame(expired, run(tokens(logins, true), request))
        assertEquals(listOf(LoginConfiguration("a@b.co", "pw")), logins)
        assertEquals(2, request.calls)
        assertEquals("new", accounts.userToken)

        request = Answers(expired, Response("data", true))
        assertEquals("data", run(tokens(logins, true), request).result)

        // Re-login fails: the original answer is handed on and the request is not repeated.
        logins.clear()
        request = Answers(expired)
        assertSame(expired, run(tokens(logins, false), request))
        assertEquals(1, logins.size)
        assertEquals(1, request.calls)

        // Other failures pass through without a login.
        logins.clear()
        val failed = Response("failed", false, RuntimeException())
        assertSame(failed, run(tokens(logins, true), Answers(failed)))
        assertTrue(logins.isEmpty())
    }

    // ---------------------------------------------------------------- stand-ins for the token rule

    private class Answers(vararg answers: IResponse<String>) : IAsyncRequest<IResponse<String>> {
        private val queue = answers.toMutableList()
        var calls = 0
        override fun doRequest(onComplete: (IResponse<String>) -> Unit) { calls++; onComplete(queue.removeAt(0)) }
        override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<String>) -> Unit) = throw exception
    }

    /** A TokenWebService whose logins go through the real LoginRequest to a client that records them. */
    private fun tokens(logins: MutableList<LoginConfiguration>, accept: Boolean): TokenWebService {
        val client = object : IUserClient {
            override fun loginAsync(email: String, password: String, deviceId: String, onComplete: (IResponse<LoginResult>) -> Unit) {
                logins.add(LoginConfiguration(email, password))
                val result = LoginResult().apply { isSuccess = accept; data.userToken = "new" }
                onComplete(Response(result, accept))
            }
            override fun registrationAsync(email: String, password: String, deviceId: String, onComplete: (IResponse<RegistrationResult>) -> Unit) = Unit
            override fun restorePasswordAsync(email: String, onComplete: (IResponse<RestorePasswordResult>) -> Unit) = Unit
        }
        val device = object : IDeviceService {
            override val deviceId = "id"
            override val deviceImei = "imei"
            override val versionCode = 1
        }
        val factory = object : FuncOne<LoginConfiguration, LoginRequest> {
            override fun call(input: LoginConfiguration) = LoginRequest(input, client, settings, device)
        }
        return TokenWebService(context, factory, accounts)
    }

    private fun run(service: TokenWebService, request: Answers): IResponse<String> {
        var answer: IResponse<String>? = null
        service.doWebRequestWithLoginTokenCheck(request) { answer = it }
        return answer!!
    }
}
