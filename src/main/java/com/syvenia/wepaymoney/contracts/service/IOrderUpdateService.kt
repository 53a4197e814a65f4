/*
 * Registers and unregisters IOrderUpdateEvent listeners and accepts order updates that carry an
 * event name, a timestamp and a completion flag.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.wepaymoney.model.event.IOrderUpdateEvent
import com.syvenia.wepaymoney.model.result.OrderItem

interface IOrderUpdateService {

    fun subscribeEvent(e: IOrderUpdateEvent)
    fun unsubscribeEvent(e: IOrderUpdateEvent)
    fun updateOrderEvents(orderItem: OrderItem, event: String, timestamp: Long, isCompleted: Boolean)
}
