/*
 * Declares a zero-argument callable whose result type is covariant, so a Func<Int> can stand in
 * for a Func<Any>.
 */
package com.syvenia.kotlinframework.type.func

interface Func<out TOut> {
    fun call(): TOut
}
