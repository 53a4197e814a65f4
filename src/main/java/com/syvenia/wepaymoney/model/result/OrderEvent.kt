/*
 * An order event name and its Long timestamp; Serializable because the Serializable OrderItem
 * holds a list of these.
 */
package com.syvenia.wepaymoney.model.result

import java.io.Serializable

class OrderEvent : Serializable {

    var event = ""

    var timestamp = 0L
}
