/*
 * Declares the callback-style account API. Login and registration send email, password and device
 * id, password restore sends only the email, and each result arrives in onComplete as an
 * IResponse.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult

interface IUserClient {
    fun loginAsync(email: String, password: String, deviceId: String, onComplete: (response: IResponse<LoginResult>) -> Unit)
    fun registrationAsync(email: String, password: String, deviceId: String, onComplete: (response: IResponse<RegistrationResult>)-> Unit)
    fun restorePasswordAsync(email: String, onComplete: (response: IResponse<RestorePasswordResult>)-> Unit)
}
