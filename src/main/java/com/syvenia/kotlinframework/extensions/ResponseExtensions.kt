/*
 * Adds a hasException flag that is true when the response carries a non-null exception.
 */
package com.syvenia.kotlinframework.extensions

import com.syvenia.kotlinframework.web.IResponse

val IResponse<*>.hasException: Boolean get() = exception != null
