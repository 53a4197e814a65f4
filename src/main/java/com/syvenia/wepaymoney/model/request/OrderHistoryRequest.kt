/*
 * Fetches the current user's completed orders history from the balance client with the account's
 * user token and passes the client's response straight to the caller's callback. If the request
 * throws, ifExceptionDo hands back a default-constructed OrdersHistoryResult, false and the
 * exception instead.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.OrdersHistoryResult

class OrderHistoryRequest(
        private val accountService: IAccountService,
        private val client: IBalanceClient
    ) : IAsyncRequest<IResponse<OrdersHistoryResult>> {

    override fun doRequest(onComplete: (IResponse<OrdersHistoryResult>) -> Unit) {
        client.getCompletedOrdersHistory(accountService.userToken, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<OrdersHistoryResult>) -> Unit) {
        onComplete(Response(OrdersHistoryResult(), false, exception))
    }
}
