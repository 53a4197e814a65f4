/*
 * Signals that a WebService retry chain ran out of attempts without success.
 */
package com.syvenia.kotlinframework.exception

class WebRequestRetryCountExpiredException : Exception("WebRequestRetryCountExpiredException")
