/*
 * Listener notified, without any payload, when a new completed order appears.
 */
package com.syvenia.wepaymoney.model.event

interface ICompletedOrderUpdateEvent{

    fun onNewCompletedOrder()

}
