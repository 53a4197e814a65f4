/*
 * Carries an order ID, a token, an event type, a gid, a display name and an integer version
 * together.
 */
package com.syvenia.wepaymoney.model.body

class OrderEventBody(
        val orderID: Long,
        val userToken: String,
        val eventType: String,
        val gid: String,
        val displayName: String,
        val version: Int
)
