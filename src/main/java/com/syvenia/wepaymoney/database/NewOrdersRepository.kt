/*
 * Holds the latest new-orders list in memory. loadNewOrders stores the given list by reference and
 * sets isLoaded, and no listeners are notified.
 */
package com.syvenia.wepaymoney.database

import com.syvenia.wepaymoney.contracts.client.INewOrdersRepository
import com.syvenia.wepaymoney.model.result.OrderItem

class NewOrdersRepository : INewOrdersRepository {
    override var newOrders: List<OrderItem> = mutableListOf()
    override var isLoaded: Boolean = false

    override fun loadNewOrders(newOrders: List<OrderItem>) {
        this.newOrders = newOrders
        isLoaded = true
    }
}
