/*
 * Requests the account balance through IBalanceClient using the user token read from
 * IAccountService at call time, handing the client's response straight to the callback.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.BalanceResult

class AmountRequest(private val accountService: IAccountService,
                    private val client : IBalanceClient) : IAsyncRequest<IResponse<BalanceResult>> {

    override fun doRequest(onComplete: (IResponse<BalanceResult>) -> Unit) {
        client.requestBalance(accountService.userToken, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<BalanceResult>) -> Unit) {
        // On an exception the caller still gets a response: an empty BalanceResult flagged false
        // with the exception attached.
        onComplete(Response(BalanceResult(), false, exception))
    }

}
