/*
 * Asks the user client to restore the password for the configured email and passes the client's
 * response unchanged to the caller's callback. No account token or device data is involved. A
 * thrown exception is reported with a default-constructed RestorePasswordResult, false and the
 * exception.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IUserClient
import com.syvenia.wepaymoney.model.configuration.RestorePasswordConfiguration
import com.syvenia.wepaymoney.model.result.RestorePasswordResult

class RestorePasswordRequest(private val configuration: RestorePasswordConfiguration,
                             private val client: IUserClient) : IAsyncRequest<IResponse<RestorePasswordResult>> {

    override fun doRequest(onComplete: (IResponse<RestorePasswordResult>) -> Unit) {
        client.restorePasswordAsync(configuration.email, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<RestorePasswordResult>) -> Unit) {
        onComplete(Response(RestorePasswordResult(), false, exception))
    }
}
