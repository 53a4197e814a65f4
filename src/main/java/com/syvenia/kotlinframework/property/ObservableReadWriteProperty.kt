/*
 * Stores a value through the notifier delegate and forwards each real change to at most one
 * observer. Subscribing replaces the previous observer, unsubscribing clears it, and assigning an
 * equal value reports nothing.
 */
package com.syvenia.kotlinframework.property

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier

class ObservableReadWriteProperty<T>(private val initValue: T) {
    private var observer: IPropertyObserver<T>? = null

    private val propertyChangedNotifier: INotifyPropertyChanged = object : INotifyPropertyChanged {
        override fun canNotify(): Boolean {
            return true
        }

        override fun propertyChanged(propertyName: String) {
            if (observer != null) {
                observer!!.changed(this@ObservableReadWriteProperty.value)
            }
        }
    }

    /**
     * Declared after propertyChangedNotifier so that the delegate receives an initialised notifier
     * instead of null.
     */
    var value: T by notifier(initValue, propertyChangedNotifier)

    fun subscribe(observer: IPropertyObserver<T>) {
        this.observer = observer
    }

    fun unsubscribe() {
        this.observer = null
    }
}
