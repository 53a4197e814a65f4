/*
 * Records and clears entries for each order item, checks whether an order's review time is ready,
 * and offers a parameterless clear.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.wepaymoney.model.result.OrderItem

interface IOrderFeedbackTimeService {
    fun recordOrderItem(orderItem: OrderItem)
    fun clearOrderItem(orderItem: OrderItem)
    fun checkOrderReviewTimeReady(orderItem: OrderItem): Boolean
    fun clear()
}
