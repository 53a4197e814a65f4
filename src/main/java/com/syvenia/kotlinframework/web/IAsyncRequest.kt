/*
 * Describes a request that delivers its T result through onComplete, while ifExceptionDo receives
 * a failure together with that same callback.
 */
package com.syvenia.kotlinframework.web

import android.content.pm.PackageManager

interface IAsyncRequest<T> {
    @Throws(PackageManager.NameNotFoundException::class)
    fun doRequest(onComplete: (T) -> Unit)
    fun ifExceptionDo(exception: Exception, onComplete: (T) -> Unit)
}
