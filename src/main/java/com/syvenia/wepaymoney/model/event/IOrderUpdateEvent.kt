/*
 * Listener that receives each updated OrderItem through a single callback.
 */
package com.syvenia.wepaymoney.model.event

import com.syvenia.wepaymoney.model.result.OrderItem

interface IOrderUpdateEvent{

    fun onUpdate(orderItem : OrderItem)

}
