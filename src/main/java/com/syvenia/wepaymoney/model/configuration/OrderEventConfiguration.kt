/*
 * Pairs an order item with the type of event that concerns it.
 */
package com.syvenia.wepaymoney.model.configuration

import com.syvenia.wepaymoney.model.result.OrderItem

data class OrderEventConfiguration(val orderItem: OrderItem, val eventType: String)
