/*
 * Top-level factory, called like a constructor, that wraps a lambda as an IPropertyObserver; Java
 * callers find it on PropertyObserverKt.
 */
@file:JvmName("PropertyObserverKt")

package com.syvenia.kotlinframework.property

fun <T> PropertyObserver(changedFunc: (value: T) -> Unit): IPropertyObserver<T> {
    return object : IPropertyObserver<T> {
        override fun changed(newValue: T) {
            changedFunc.invoke(newValue)
        }
    }
}
