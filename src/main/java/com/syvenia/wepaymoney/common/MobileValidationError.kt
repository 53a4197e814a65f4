/*
 * Mobile number check outcome: NoError, Empty input, or a Wrong value.
 */
package com.syvenia.wepaymoney.common

enum class MobileValidationError
{
    NoError,
    Empty,
    Wrong
}
