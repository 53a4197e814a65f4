/*
 * Singleton factory that wraps a lambda as an IPropertyObserver whose changed call simply invokes
 * it.
 */
package com.syvenia.kotlinframework.property

object PropertyObserver {
    fun <T> createReadWrite(changedFunc: (value: T) -> Unit): IPropertyObserver<T> {
        return object : IPropertyObserver<T> {
            override fun changed(newValue: T) {
                changedFunc.invoke(newValue)
            }
        }
    }
}
