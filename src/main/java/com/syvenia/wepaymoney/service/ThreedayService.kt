/*
 * Derives timing for an order's waiting period from its first install event and its afterDays
 * count, handing the date arithmetic to the date-time service.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.kotlinframework.util.DateTime
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.contracts.service.IDateTimeService
import com.syvenia.wepaymoney.contracts.service.IThreedayService
import com.syvenia.wepaymoney.model.result.OrderItem

class ThreedayService(private val dateTimeService: IDateTimeService) : IThreedayService {

    override fun getDateTimeForThreeday(orderItem: OrderItem): String {
        // Stays empty when the order has no install event; otherwise the date and time parts are
        // joined by one space.
        var dateTime = ""
        val installEvent = orderItem.events.firstOrNull { item -> item.event == Api.Event.install }
        if (installEvent !== null) {
            val date = dateTimeService.getThreedayDate(installEvent.timestamp, orderItem.afterDays)
            val time = dateTimeService.getThreedayTime(installEvent.timestamp, orderItem.afterDays)
            dateTime = "$date $time"
        }

        return dateTime
    }

    override fun canConfirmAfterDays(orderItem: OrderItem): Boolean {
        val installEvent = orderItem.events.firstOrNull { item -> item.event == Api.Event.install }
        return if (installEvent !== null) {
            val difference = dateTimeService.getDayDifferenceTimestamp(installEvent.timestamp, orderItem.afterDays) - DateTime.getTimestamp()
            // True only when the computed deadline is strictly before now, so a difference of
            // exactly 0 still gives false; an order without an install event also gives false.
            difference < 0
        }
        else false
    }
}
