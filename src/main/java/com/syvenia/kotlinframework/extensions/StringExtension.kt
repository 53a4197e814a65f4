/*
 * Returns a new string keeping only the digit characters in their order, so "a1b2" gives "12".
 */
package com.syvenia.kotlinframework.extensions

fun String.extractDigits(): String {
    val digitBuilder: StringBuilder = StringBuilder()
    this.forEach { ch ->
        if (ch.isDigit()) {
            digitBuilder.append(ch)
        }
    }

    return digitBuilder.toString()
}
