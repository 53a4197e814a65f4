/*
 * Bundles an email, a password and a device ID as read-only values set in the constructor.
 */
package com.syvenia.wepaymoney.model.body

class AuthorizationBody(
        val email: String,
        val password: String,
        val deviceId: String
)
