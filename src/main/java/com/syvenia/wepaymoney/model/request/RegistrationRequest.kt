/*
 * Registers a new user by sending the configured email and password together with the device's
 * IMEI to the user client. The client's response goes straight to onComplete. A thrown exception
 * is instead reported through ifExceptionDo with a default-constructed RegistrationResult.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IUserClient
import com.syvenia.wepaymoney.contracts.service.IDeviceService
import com.syvenia.wepaymoney.model.configuration.RegistrationConfiguration
import com.syvenia.wepaymoney.model.result.RegistrationResult

class RegistrationRequest(private val configuration: RegistrationConfiguration,
                          private val client: IUserClient,
                          private val deviceService: IDeviceService) : IAsyncRequest<IResponse<RegistrationResult>> {

    override fun doRequest(onComplete: (IResponse<RegistrationResult>) -> Unit) {
        // The IMEI from the device service is sent as the device id. No user token is read, since
        // this runs before an account exists.
        val deviceId = deviceService.deviceImei

        client.registrationAsync(configuration.email, configuration.password, deviceId, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<RegistrationResult>) -> Unit) {
        onComplete(Response(RegistrationResult(), false, exception))
    }
}
