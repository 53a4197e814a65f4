/*
 * Lets a caller ask whether reporting is allowed, then receive changed property names.
 */
package com.syvenia.kotlinframework.contracts

interface INotifyPropertyChanged {
    fun canNotify(): Boolean
    fun propertyChanged(propertyName: String)
}
