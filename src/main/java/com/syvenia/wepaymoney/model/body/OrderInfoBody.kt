/*
 * Pairs an order ID of type Long with a user token string.
 */
package com.syvenia.wepaymoney.model.body

class OrderInfoBody(
        val orderID: Long,
        val userToken: String
)
