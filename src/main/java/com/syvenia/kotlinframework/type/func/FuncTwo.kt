/*
 * Declares a two-argument callable that is contravariant in both inputs and covariant in its
 * output.
 */
package com.syvenia.kotlinframework.type.func

interface FuncTwo<in TIn1, in TIn2, out TOut> {
    fun call(first: TIn1, second: TIn2): TOut
}
