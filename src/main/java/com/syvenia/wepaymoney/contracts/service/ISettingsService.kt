/*
 * Logs in with an email, password and token, logs out, and exposes whether a user is logged in.
 */
package com.syvenia.wepaymoney.contracts.service

interface ISettingsService {

    val isLoggedIn: Boolean

    fun login(email: String, password: String, token: String)
    fun logout()
}
