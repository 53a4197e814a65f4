/*
 * Holds a Double amount, a phone string and a user token; as a plain class, equality is by
 * identity.
 */
package com.syvenia.wepaymoney.model.body

class MobileBody(
        val amount: Double,
        val phone: String,
        val userToken: String
)
