/*
 * Keeps completed orders in memory and tells listeners about changes. loadItems swaps in a copy of
 * the given list and sets isLoaded, while addCompletedItem appends one item. Both then call
 * onNewCompletedOrder on every subscriber, in the order they subscribed.
 */
package com.syvenia.wepaymoney.database

import com.syvenia.wepaymoney.contracts.ICompletedOrdersRepository
import com.syvenia.wepaymoney.model.event.ICompletedOrderUpdateEvent
import com.syvenia.wepaymoney.model.result.OrderItem

class CompletedOrdersRepository : ICompletedOrdersRepository {
    override var completedOrders: MutableList<OrderItem> = mutableListOf()
        private set
    override var isLoaded = false
        private set

    /**
     * A plain list, so a listener subscribed twice is notified twice per change.
     */
    private val events = mutableListOf<ICompletedOrderUpdateEvent>()

    override fun subscribeEvent(event: ICompletedOrderUpdateEvent) {
        events.add(event)
    }

    override fun unsubscribeEvent(event: ICompletedOrderUpdateEvent) {
        events.remove(event)
    }

    override fun loadItems(orderItems: List<OrderItem>) {
        completedOrders = orderItems.toMutableList()
        isLoaded = true
        events.forEach { it.onNewCompletedOrder() }
    }

    override fun addCompletedItem(orderItem: OrderItem) {
        completedOrders.add(orderItem)
        events.forEach { it.onNewCompletedOrder() }
    }
}
