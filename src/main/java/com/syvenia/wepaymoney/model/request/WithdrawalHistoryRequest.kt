/*
 * Fetches the current user's withdrawal history from the balance client using the account's user
 * token and forwards the client's response directly to onComplete. If the request throws,
 * ifExceptionDo supplies a default-constructed WithdrawalResult, false and the exception instead.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.WithdrawalResult

class WithdrawalHistoryRequest(private val accountService: IAccountService,
                               private val client: IBalanceClient) : IAsyncRequest<IResponse<WithdrawalResult>> {

    override fun doRequest(onComplete: (IResponse<WithdrawalResult>) -> Unit) {
        client.getWithdrawalHistory(accountService.userToken, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<WithdrawalResult>) -> Unit) {
        onComplete(Response(WithdrawalResult(), false, exception))
    }

}
