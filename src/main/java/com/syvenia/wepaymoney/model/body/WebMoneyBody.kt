/*
 * Holds a Double amount, a wmr string and a user token as immutable values.
 */
package com.syvenia.wepaymoney.model.body

class WebMoneyBody(
        val amount: Double,
        val wmr: String,
        val userToken: String
)
