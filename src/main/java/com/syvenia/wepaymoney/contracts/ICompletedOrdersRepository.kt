/*
 * Declares a store of completed order items. Items can be bulk-loaded, appended one at a time,
 * read back as a list and observed through subscribed update events.
 */
package com.syvenia.wepaymoney.contracts

import com.syvenia.wepaymoney.model.event.ICompletedOrderUpdateEvent
import com.syvenia.wepaymoney.model.result.OrderItem

interface ICompletedOrdersRepository {
    fun loadItems(orderItems: List<OrderItem>)
    fun addCompletedItem(orderItem: OrderItem)
    val completedOrders: List<OrderItem>
    fun subscribeEvent(event: ICompletedOrderUpdateEvent)
    fun unsubscribeEvent(event: ICompletedOrderUpdateEvent)
    val isLoaded: Boolean
}
