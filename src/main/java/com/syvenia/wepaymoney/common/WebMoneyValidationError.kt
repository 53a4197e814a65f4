/*
 * WebMoney field check outcome: NoError or Empty, with no other failure case.
 */
package com.syvenia.wepaymoney.common

enum class WebMoneyValidationError
{
    NoError,
    Empty
}
