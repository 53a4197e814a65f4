/*
 * Groups a message, a Long order ID and a user token, all immutable after construction.
 */
package com.syvenia.wepaymoney.model.body

class ComplaintBody(
        val message: String,
        val orderID: Long,
        val userToken: String
)
