/*
 * Parity tests by remainder: -3 % 2 is -1, so isOdd uses != 0.
 */
package com.syvenia.wepaymoney.util

object MathUtil {
    fun isEven(num: Int) = num % 2 == 0

    fun isOdd(num: Int) = num % 2 != 0
}
