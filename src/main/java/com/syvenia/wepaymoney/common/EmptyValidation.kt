/*
 * Single-entry enum, so NoError is the only value it can hold.
 */
package com.syvenia.wepaymoney.common

enum class EmptyValidation
{
    NoError
}
