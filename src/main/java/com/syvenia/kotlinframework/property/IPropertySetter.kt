/*
 * Contract for anything that accepts a new value of type T.
 */
package com.syvenia.kotlinframework.property

interface IPropertySetter<T> {
    fun setValue(newValue: T)
}
