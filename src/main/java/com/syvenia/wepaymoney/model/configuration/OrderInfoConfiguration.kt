/*
 * Carries an order item and its complaint flag; it is Serializable, so it can be passed as
 * serialized data.
 */
package com.syvenia.wepaymoney.model.configuration

import com.syvenia.wepaymoney.model.result.OrderItem
import java.io.Serializable

class OrderInfoConfiguration(val orderItem: OrderItem, val hasComplain: Boolean): Serializable
