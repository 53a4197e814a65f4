/*
 * Carries only a user token, read-only after construction.
 */
package com.syvenia.wepaymoney.model.body

class ReferralBody (
        val userToken: String
)
