package com.syvenia.kotlinframework.delegate

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * notify may be null; the result only binds to non-null receivers.
 */
fun <T> notifier(
        initialValue: T,
        notify: INotifyPropertyChanged?
): ReadWriteProperty<Any, T> {
    return PropertyNotifierDelegate(initialValue, notify)
}

/**
 * Holds the value; a set that changes it reports the property's name to notify while it can notify.
 */
class PropertyNotifierDelegate<T>(
        private var value: T,
        private val notify: INotifyPropertyChanged?
) : ReadWriteProperty<Any, T> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        if (this.value == value) return
        this.value = value
        if (notify != null && notify.canNotify()) {
            notify.propertyChanged(property.name)
        }
    }
}
