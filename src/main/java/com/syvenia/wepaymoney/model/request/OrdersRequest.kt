/*
 * Loads the current user's order list from the order client. On success it stores the server's
 * timestamp in the date-time service and hands the returned orders to the new-orders repository
 * before forwarding the response. Failures go to the same callback, either as the client's
 * unsuccessful response or, for a thrown exception, through ifExceptionDo.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.INewOrdersRepository
import com.syvenia.wepaymoney.contracts.client.IOrderClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IDateTimeService
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.model.result.OrderResult

class OrdersRequest(private val client: IOrderClient,
                    private val accountService: IAccountService,
                    private val dateTimeService: IDateTimeService,
                    private val newOrdersRepository: INewOrdersRepository) : IAsyncRequest<IResponse<OrderResult>> {

    override fun doRequest(onComplete: (IResponse<OrderResult>) -> Unit) {
        client.requestOrdersAsync(accountService.userToken, { r ->

            if (r.isSuccessful) {
                // Both updates happen before onComplete, so the caller's callback runs after the
                // timestamp and orders have been passed on. An unsuccessful response changes
                // neither and is still forwarded.
                dateTimeService.setServerTimestamp(r.result.timestamp)
                newOrdersRepository.loadNewOrders(r.result.data)
            }

            onComplete(r)
        })
    }


    /**
     * Reports a thrown exception as a response holding a default-constructed OrderResult, false
     * and the exception.
     */
    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<OrderResult>) -> Unit) {
        onComplete(Response(OrderResult(), false, exception))
    }

    // Sample order item for manual testing
    private fun getDebug() : OrderItem {
        // Only these five fields are set; every other field keeps OrderItem's default.
        val item = OrderItem()
        item.orderID = 123
        item.title = "Город IT"
        item.icon = "https://lh4.ggpht.com/8FCxoYrRZVlVvKwJSNyiaMxP07CNL8-7GdJuifYoQ4xmxqV-vReIW9VEdyYX86kDF4gJ=w300-rw"
        item.description = "Конференция Город IT образовалась из семинара Интернет для бизнеса 2012 году. Смена названия произошла т. к. тематика и охват конференции вышел за рамки просто Интернета и охватывает всю технологическую отрасль IT. Конференция проводится с 2009 года, каждый год."
        item.googleID = "ru.aximedia.gorod_it"

        return item
    }
}
