/*
 * Asks IBalanceClient to withdraw the given amount to the given phone number, using the user token
 * read at request time, and forwards the client's response untouched.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.MobileResult

class MobileRequest(private val amount : Double,
                    private val phone : String,
                    private val accountService: IAccountService,
                    private val client : IBalanceClient) : IAsyncRequest<IResponse<MobileResult>>{

    override fun doRequest(onComplete: (IResponse<MobileResult>) -> Unit) {
        client.withdrawToMobile(amount, phone, accountService.userToken, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<MobileResult>) -> Unit) {
        // Exceptions are reported as a response with an empty MobileResult, false and the
        // exception attached.
        onComplete(Response(MobileResult(), false, exception))
    }

}
