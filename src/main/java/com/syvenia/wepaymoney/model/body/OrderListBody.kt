/*
 * Wraps one user token; as a plain class, it compares by identity, not by value.
 */
package com.syvenia.wepaymoney.model.body

class OrderListBody (
        val userToken: String
)
