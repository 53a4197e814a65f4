/*
 * Records named progress events on an order item and notifies listeners when one is added.
 * updateOrderEvents appends an event only if no event of that name exists yet, copying the old
 * events into a new list. When a completed sent event is added, it also adds a validated event.
 * After any addition it calls publishEvent, which calls onUpdate on each subscriber in
 * subscription order.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.contracts.service.IOrderUpdateService
import com.syvenia.wepaymoney.model.event.IOrderUpdateEvent
import com.syvenia.wepaymoney.model.result.OrderEvent
import com.syvenia.wepaymoney.model.result.OrderItem

class OrderUpdateService : IOrderUpdateService {
    /**
     * Listeners registered through subscribeEvent; duplicates are kept, so a listener added twice
     * is notified twice and needs two unsubscribes.
     */
    private val events = mutableListOf<IOrderUpdateEvent>()

    override fun updateOrderEvents(orderItem: OrderItem, event: String, timestamp: Long, isCompleted: Boolean) {
        // A repeated event name is ignored entirely, with no list change and no notification.
        val existEvent = orderItem.events.firstOrNull { item -> item.event == event}
        if (existEvent === null) {
            val newEvents = mutableListOf<OrderEvent>()
            for (oldEvent in orderItem.events)
                newEvents.add(oldEvent)

            val orderEvent = OrderEvent()
            orderEvent.event = event
            orderEvent.timestamp = timestamp
            newEvents.add(orderEvent)
            orderItem.events = newEvents

            if (isCompleted && orderEvent.event == Api.Event.sent) {
                val validated = orderItem.events.firstOrNull { item -> item.event == Api.Event.validated }
                if (validated === null) {
                    val validateEvent = OrderEvent()
                    validateEvent.event = Api.Event.validated
                    validateEvent.timestamp = timestamp
                    newEvents.add(validateEvent)
                }
            }

            publishEvent(orderItem)
        }
    }

    override fun subscribeEvent(e: IOrderUpdateEvent) {
        events.add(e)
    }

    override fun unsubscribeEvent(e: IOrderUpdateEvent) {
        events.remove(e)
    }

    private fun publishEvent(orderItem: OrderItem) {
        for (e in events)
            e.onUpdate(orderItem)
    }
}
