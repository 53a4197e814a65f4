/*
 * Holds new order items, loaded as a whole list, plus a flag telling whether loading has happened.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.wepaymoney.model.result.OrderItem

interface INewOrdersRepository {
    fun loadNewOrders(newOrders: List<OrderItem>)
    val newOrders: List<OrderItem>
    val isLoaded: Boolean
}
