/*
 * Asks the order client for the details of the one order given by orderId, sending the current
 * user's token, and forwards the client's response unchanged to onComplete. A caught exception
 * becomes a response with a default-constructed OrderInfoResult, false and that exception.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IOrderClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.OrderInfoResult

class OrderInfoRequest(private val orderId: Long, private val client: IOrderClient,
                        private val accountService: IAccountService) : IAsyncRequest<IResponse<OrderInfoResult>> {

    override fun doRequest(onComplete: (IResponse<OrderInfoResult>) -> Unit) {
        client.requestOrderInfoAsync(accountService.userToken, orderId, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<OrderInfoResult>) -> Unit) {
        onComplete(Response(OrderInfoResult(), false, exception))
    }

}
