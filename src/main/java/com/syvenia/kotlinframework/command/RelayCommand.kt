/*
 * Wraps an action and a guard; either execute overload runs the action only when the guard returns
 * true, and the no-argument form passes null as the argument.
 */
package com.syvenia.kotlinframework.command

import com.syvenia.kotlinframework.contracts.ICommand

class RelayCommand<in T>(
        private val executeFunc: (T) -> Unit,
        private val canExecute: () -> Boolean
) : ICommand<T> {

    constructor(executeFunc: (T) -> Unit) : this(executeFunc, { true })

    override fun execute() {
        if (canExecute.invoke())
            executeFunc.invoke(null as T)
    }

    override fun execute(parameter: T) {
        if (canExecute.invoke())
            executeFunc.invoke(parameter)
    }
}
