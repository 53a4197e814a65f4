/*
 * Immutable holder of a single email string, compared by value.
 */
package com.syvenia.wepaymoney.model.configuration

data class RestorePasswordConfiguration(val email : String)
