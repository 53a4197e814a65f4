/*
 * Adapts Kotlin function literals to the Func, FuncOne and FuncTwo interfaces by returning
 * anonymous objects whose call passes its arguments unchanged to the wrapped lambda. The factory
 * functions share the interface names, so Func { 42 } reads like construction, and its call() then
 * returns 42.
 */
package com.syvenia.kotlinframework.type.func

fun <TOut> Func(outFunc: () -> TOut): Func<TOut>  {
    return object : Func<TOut> {
        override fun call(): TOut {
            return outFunc()
        }
    }
}

fun <TIn, TOut> FuncOne(outFunc: (TIn) -> TOut): FuncOne<TIn, TOut> {
    return object : FuncOne<TIn, TOut> {
        override fun call(input: TIn): TOut {
            return outFunc(input)
        }
    }
}

fun <TIn1, TIn2, TOut> FuncTwo(outFunc: (TIn1, TIn2) -> TOut): FuncTwo<TIn1, TIn2, TOut> {
    return object : FuncTwo<TIn1, TIn2, TOut> {
        override fun call(first: TIn1, second: TIn2): TOut {
            return outFunc(first, second)
        }
    }
}
