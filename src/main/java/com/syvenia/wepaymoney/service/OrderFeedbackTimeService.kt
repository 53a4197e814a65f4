/*
 * Keeps, per order id, the time an order was last recorded, and uses it to decide whether a review
 * may be accepted yet. The whole list lives as a JSON string in accountService.orderTime. Each
 * public method decodes the full list, changes it and writes all of it back.
 * checkOrderReviewTimeReady can return true only after recordOrderItem has stored an entry for
 * that order and the delay has passed. clearOrderItem or clear remove entries again.
 */
package com.syvenia.wepaymoney.service

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IOrderFeedbackTimeService
import com.syvenia.wepaymoney.model.OrderTimeItem
import com.syvenia.wepaymoney.model.result.OrderItem

import java.util.Calendar

class OrderFeedbackTimeService(private val accountService: IAccountService) : IOrderFeedbackTimeService {
    // Minimum time after recording an order before its review is allowed
    private val ApproveTimeDifferenceMs = 15000

    override fun clear() {
        // Writes an empty JSON array instead of null, so later reads decode it to an empty list.
        accountService.orderTime = Gson().toJson(mutableListOf<OrderTimeItem>())
    }

    override fun recordOrderItem(orderItem: OrderItem) {
        val orderTimes = getOrderTimeItems()

        // The old entry is removed before adding the new one, so recording the same order again
        // restarts its timer instead of keeping two entries.
        val timeItem = orderTimes.firstOrNull { x -> x.id == orderItem.orderID }

        if (timeItem != null) {
            orderTimes.remove(timeItem)
        }

        val newOrderTimeItem = OrderTimeItem(
                orderItem.orderID,
                Calendar.getInstance().timeInMillis
        )

        orderTimes.add(newOrderTimeItem)

        accountService.orderTime = Gson().toJson(orderTimes)
    }

    override fun checkOrderReviewTimeReady(orderItem: OrderItem): Boolean {
        val orderTimes = getOrderTimeItems()

        val timeItem = orderTimes.firstOrNull { x -> x.id == orderItem.orderID }

        if (timeItem != null) {
            val currentTime = Calendar.getInstance().timeInMillis
            val difference = currentTime - timeItem.timeMs

            // The check uses the elapsed milliseconds since recording. For example, if an order
            // was recorded at 100000 ms, a check at 112000 gives 12000 and returns false, while a
            // check at 115000 gives exactly 15000 and returns true. An order that was never
            // recorded also returns false.
            return difference >= ApproveTimeDifferenceMs
        }

        return false
    }

    override fun clearOrderItem(orderItem: OrderItem) {
        val orderTimes = getOrderTimeItems()

        val timeItem = orderTimes.firstOrNull { x -> x.id == orderItem.orderID }

        if (timeItem != null) {
            orderTimes.remove(timeItem)
        }

        accountService.orderTime = Gson().toJson(orderTimes)
    }

    private fun getOrderTimeItems(): MutableList<OrderTimeItem> {
        var orderTimes: MutableList<OrderTimeItem> = mutableListOf()

        // A null or empty stored value yields a new empty list, so callers can add to it without
        // extra checks.
        if (!accountService.orderTime.isNullOrEmpty()) {
            orderTimes = Gson().fromJson(accountService.orderTime,
                    object : TypeToken<List<OrderTimeItem>>() {}.type)
        }

        return orderTimes
    }
}
