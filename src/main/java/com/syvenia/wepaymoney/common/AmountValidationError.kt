/*
 * Outcome of an amount check: NoError when valid, otherwise NotEnough.
 */
package com.syvenia.wepaymoney.common

enum class AmountValidationError
{
    NoError,
    NotEnough
}
