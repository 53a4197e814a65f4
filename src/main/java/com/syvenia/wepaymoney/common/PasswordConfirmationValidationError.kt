/*
 * Password confirmation check outcome: NoError, Empty input, or NoMatch.
 */
package com.syvenia.wepaymoney.common

enum class PasswordConfirmationValidationError
{
    NoError,
    Empty,
    NoMatch
}
