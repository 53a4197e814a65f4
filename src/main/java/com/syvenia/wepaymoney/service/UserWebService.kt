/*
 * Sends login, registration and password-restore calls as asynchronous web requests. Each method
 * turns its configuration into a request through the matching injected factory. It then hands that
 * request, with the caller's callback, to the inherited doWebRequestAsync, so the outcome comes
 * only through onComplete and never as a return value.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.kotlinframework.service.WebService
import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.contracts.service.IUserWebService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.configuration.RegistrationConfiguration
import com.syvenia.wepaymoney.model.configuration.RestorePasswordConfiguration
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.request.LoginRequest
import com.syvenia.wepaymoney.model.request.RegistrationRequest
import com.syvenia.wepaymoney.model.request.RestorePasswordRequest
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult

/**
 * The base WebService gets applicationContext.value rather than the wrapper, and request contents
 * are shaped only by the three factories.
 */
class UserWebService(
    private val applicationContext: ApplicationContext,
    private val loginRequestFactory: FuncOne<LoginConfiguration, LoginRequest>,
    private val registrationRequestFactory: FuncOne<RegistrationConfiguration, RegistrationRequest>,
    private val restorePasswordRequestFactory: FuncOne<RestorePasswordConfiguration, RestorePasswordRequest>
) : WebService(applicationContext.value), IUserWebService {

    override fun loginAsync(
        loginConfiguration: LoginConfiguration,
        onComplete: (response: IResponse<LoginResult>) -> Unit
    ) {
        // The factory runs as an argument before doWebRequestAsync is entered, so an exception
        // from building the request reaches the caller of loginAsync directly instead of arriving
        // through onComplete.
        doWebRequestAsync(
            loginRequestFactory.call(loginConfiguration),
            onComplete
        )
    }

    override fun registrationAsync(
        configuration: RegistrationConfiguration,
        onComplete: (response: IResponse<RegistrationResult>) -> Unit
    ) {
        doWebRequestAsync(
            registrationRequestFactory.call(configuration),
            onComplete
        )
    }

    override fun restorePasswordAsync(
        configuration: RestorePasswordConfiguration,
        onComplete: (response: IResponse<RestorePasswordResult>) -> Unit
    ) {
        doWebRequestAsync(
            restorePasswordRequestFactory.call(configuration),
            onComplete
        )
    }
}
