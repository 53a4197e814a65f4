/*
 * Fetches the user's orders with the current token and, on success, loads the returned data into
 * the completed-orders repository and records the server timestamp before forwarding the response.
 * Exceptions yield a response with an empty MyOrderResult flagged false.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.ICompletedOrdersRepository
import com.syvenia.wepaymoney.contracts.client.IOrderClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IDateTimeService
import com.syvenia.wepaymoney.model.result.MyOrderResult

class MyOrdersRequest(private val client : IOrderClient,
                      private val accountService: IAccountService,
                      private val completedOrdersRepository: ICompletedOrdersRepository,
                      private val dateTimeService: IDateTimeService) : IAsyncRequest<IResponse<MyOrderResult>>{

    override fun doRequest(onComplete: (IResponse<MyOrderResult>) -> Unit) {
        client.requestMyOrders(accountService.userToken) { r ->
            if(r.isSuccessful){
                // Both updates happen before onComplete so the callback sees the refreshed
                // repository and server time; a failed response leaves them untouched.
                completedOrdersRepository.loadItems(r.result.data)
                dateTimeService.setServerTimestamp(r.result.timestamp)
            }
            onComplete(r)
        }
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<MyOrderResult>) -> Unit) {
        onComplete(Response(MyOrderResult(), false, exception))
    }

}
