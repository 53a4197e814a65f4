/*
 * Callback contract that receives a property's new value after it changes.
 */
package com.syvenia.kotlinframework.property

interface IPropertyObserver<in T> {
    fun changed(newValue: T)
}
