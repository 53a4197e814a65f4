/*
 * Holds the email and password pair used for a login.
 */
package com.syvenia.wepaymoney.model.configuration

data class LoginConfiguration(val email: String, val password: String)
