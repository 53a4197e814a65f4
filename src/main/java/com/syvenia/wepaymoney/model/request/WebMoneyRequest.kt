package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.WebMoneyResult

/**
 * Withdraws amount to the given WebMoney wallet for the current user. Nothing here checks amount or wmr
 * before they reach the client.
 */
class WebMoneyRequest(private val amount: Double,
                      private val wmr: String,
                      private val accountService: IAccountService,
                      private val client: IBalanceClient) : IAsyncRequest<IResponse<WebMoneyResult>> {

    override fun doRequest(onComplete: (IResponse<WebMoneyResult>) -> Unit) {
        client.withdrawToWebMoney(amount, wmr, accountService.userToken, onComplete)
    }

    /**
     * An exception becomes an unsuccessful response with an empty WebMoneyResult.
     */
    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<WebMoneyResult>) -> Unit) {
        onComplete(Response(WebMoneyResult(), false, exception))
    }

}
