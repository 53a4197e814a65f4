/*
 * Wraps one user token string, set in the constructor and never changed.
 */
package com.syvenia.wepaymoney.model.body

class WithdrawalBody (
        val userToken: String
)
