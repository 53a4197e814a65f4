/*
 * Email check outcome: NoError, Empty input, or text that is NotEmail.
 */
package com.syvenia.wepaymoney.common

enum class EmailValidationError
{
    NoError,
    Empty,
    NotEmail
}
