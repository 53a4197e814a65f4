/*
 * Wraps a single user token string, fixed when the object is built.
 */
package com.syvenia.wepaymoney.model.body

class BalanceBody(
        val userToken: String
)
