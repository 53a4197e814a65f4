/*
 * For an order item, gives a date-time string and a Boolean saying whether the order can be
 * confirmed after some days.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.wepaymoney.model.result.OrderItem

interface IThreedayService {

    fun getDateTimeForThreeday(orderItem: OrderItem): String
    fun canConfirmAfterDays(orderItem: OrderItem): Boolean
}
