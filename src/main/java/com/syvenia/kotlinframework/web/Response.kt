/*
 * Implements IResponse as a plain holder; exception defaults to null, so only failures need to
 * pass one.
 */
package com.syvenia.kotlinframework.web

class Response<T> (override var result:T, override var isSuccessful: Boolean, override var exception: Exception? = null) : IResponse<T> {
}
