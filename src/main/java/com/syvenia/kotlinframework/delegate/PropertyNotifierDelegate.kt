package com.syvenia.kotlinframework.delegate

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged

import kotlin.properties.ReadWriteProperty

/**
 * notify may be null; the result only binds to non-null receivers.
 */
fun <T> notifier(
        initialValue: T,
        notify: INotifyPropertyChanged?
): ReadWriteProperty<Any, T> {
    return PropertyNotifierDelegate(initialValue, notify)
}
