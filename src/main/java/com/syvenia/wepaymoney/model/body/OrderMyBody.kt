/*
 * Holds just a user token string, set once through the constructor.
 */
package com.syvenia.wepaymoney.model.body

class OrderMyBody (
        val userToken: String
)
