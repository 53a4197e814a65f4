/*
 * Declares a one-argument callable that is contravariant in its input and covariant in its output.
 */
package com.syvenia.kotlinframework.type.func

interface FuncOne<in TIn, out TOut> {
    fun call(input: TIn): TOut
}
