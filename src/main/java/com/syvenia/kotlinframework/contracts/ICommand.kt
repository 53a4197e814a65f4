/*
 * Command contract with a parameterless execute and one taking a T argument.
 */
package com.syvenia.kotlinframework.contracts

interface ICommand<in T> {
    fun execute()
    fun execute(parameter: T)
}
