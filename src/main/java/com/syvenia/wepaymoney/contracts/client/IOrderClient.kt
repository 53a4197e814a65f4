/*
 * Declares the callback-style order API. It can list orders, fetch one order's details, list the
 * user's own orders and post an event on an order. Every result arrives through onComplete as an
 * IResponse rather than as a return value.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.result.MyOrderResult
import com.syvenia.wepaymoney.model.result.OrderEventResult
import com.syvenia.wepaymoney.model.result.OrderInfoResult
import com.syvenia.wepaymoney.model.result.OrderResult

interface IOrderClient {
    fun requestOrdersAsync(userToken: String, onComplete: (response: IResponse<OrderResult>) -> Unit)
    fun requestOrderInfoAsync(userToken: String, orderId: Long, onComplete: (response: IResponse<OrderInfoResult>) -> Unit)
    fun requestMyOrders(userToken: String, onComplete: (response: IResponse<MyOrderResult>) -> Unit)
    /**
     * The event type is a plain String sent with googleId, displayName and versionCode alongside
     * the order id. The contract fixes no set of allowed event values.
     */
    fun putOrderEvent(userToken: String,
                      orderID:Long,
                      eventType:String,
                      googleId:String,
                      displayName:String,
                      versionCode:Int,
                      onComplete:(response: IResponse<OrderEventResult>) -> Unit)
}
