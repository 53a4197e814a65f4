/*
 * Holds one user token, which cannot be reassigned because it is a val.
 */
package com.syvenia.wepaymoney.model.body

class OrderHistoryBody(
        val userToken: String
)
