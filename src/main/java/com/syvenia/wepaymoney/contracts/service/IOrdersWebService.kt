/*
 * Fetches the available orders, the user's orders and one order's info by Long id, and posts an
 * order event built from an OrderEventConfiguration. Each fetch and post reports through an
 * onComplete callback with an IResponse.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.configuration.OrderEventConfiguration
import com.syvenia.wepaymoney.model.result.MyOrderResult
import com.syvenia.wepaymoney.model.result.OrderEventResult
import com.syvenia.wepaymoney.model.result.OrderInfoResult
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.model.result.OrderResult

interface IOrdersWebService {

    fun getOrdersAsync(onComplete: (IResponse<OrderResult>) -> Unit)
    fun getMyOrdersAsync(onComplete: (IResponse<MyOrderResult>) -> Unit)
    fun getOrderInfoAsync(orderId: Long, onComplete: (IResponse<OrderInfoResult>) -> Unit)
    fun putOrderEvent(
        configuration: OrderEventConfiguration,
        onComplete: (IResponse<OrderEventResult>) -> Unit
    )

    /**
     * Unlike the other members, this one answers synchronously with a Boolean for the order item.
     */
    fun canPutReserved(orderItem: OrderItem) : Boolean
}
