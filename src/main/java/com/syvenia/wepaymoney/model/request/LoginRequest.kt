/*
 * Logs in with the configured email and password plus the device IMEI, and on a successful
 * response stores the credentials and returned user token in ISettingsService before forwarding
 * the response. Exceptions are turned into a failed response with an empty LoginResult.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IUserClient
import com.syvenia.wepaymoney.contracts.service.IDeviceService
import com.syvenia.wepaymoney.contracts.service.ISettingsService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.result.LoginResult

class LoginRequest(private val loginConfiguration: LoginConfiguration,
                   private val userClient : IUserClient,
                   private val settingsService: ISettingsService,
                   private val deviceService : IDeviceService) : IAsyncRequest<IResponse<LoginResult>> {

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<LoginResult>) -> Unit) {
        onComplete(Response(LoginResult(), false, exception))
    }

    override fun doRequest(onComplete: (IResponse<LoginResult>) -> Unit) {
        // Read each time the request runs, not when it is constructed.
        val deviceId = deviceService.deviceImei
        userClient.loginAsync(loginConfiguration.email,
                loginConfiguration.password,
                deviceId){ result ->
            if(result.isSuccessful) {
                // Saved before onComplete so the callback already sees the stored session; a
                // failed response saves nothing and is forwarded as is.
                settingsService.login(loginConfiguration.email,
                        loginConfiguration.password,
                        result.result.data.userToken)
            }
            onComplete(result)
        }
    }

}
