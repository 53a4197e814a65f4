/*
 * Groups an email, a password, an integer country code, a device ID and a Boolean googleAcc flag.
 */
package com.syvenia.wepaymoney.model.body

class RegistrationBody(
        val email: String,
        val password: String,
        val countryCode: Int,
        val deviceId: String,
        val googleAcc: Boolean
)
