/*
 * Immutable email and password pair with value-based equality from data class.
 */
package com.syvenia.wepaymoney.model.configuration

data class RegistrationConfiguration(val email : String,
                                     val password : String)
