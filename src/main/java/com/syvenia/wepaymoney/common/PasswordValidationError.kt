/*
 * Password check outcome with two cases: NoError or Empty input.
 */
package com.syvenia.wepaymoney.common

enum class PasswordValidationError
{
    NoError,
    Empty
}
