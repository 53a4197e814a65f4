/*
 * Describes a mutable result holder made of a value, a success flag and an optional exception.
 */
package com.syvenia.kotlinframework.web

interface IResponse<T> {
    var result: T
    var isSuccessful: Boolean
    var exception: Exception?
}
