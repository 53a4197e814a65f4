/*
 * Sends login, registration and password-restore requests, each built from its own configuration
 * object, and delivers an IResponse of the matching result type to onComplete.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.configuration.RegistrationConfiguration
import com.syvenia.wepaymoney.model.configuration.RestorePasswordConfiguration
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult

interface IUserWebService {

    fun loginAsync(loginConfiguration: LoginConfiguration, onComplete: (IResponse<LoginResult>) -> Unit)
    fun registrationAsync(configuration: RegistrationConfiguration, onComplete: (IResponse<RegistrationResult>) -> Unit)
    /**
     * Each result type here has a message function in IMessageService that turns it into user
     * text.
     */
    fun restorePasswordAsync(configuration: RestorePasswordConfiguration, onComplete: (IResponse<RestorePasswordResult>) -> Unit)
}
