/*
 * Runs IAsyncRequest calls after an internet check, and any exception thrown while starting the
 * request reaches the caller through the request's ifExceptionDo and the same onComplete callback.
 * The retry variants re-run the request after each unsuccessful response until the count runs out,
 * then report WebRequestRetryCountExpiredException through that callback. The delayed variant
 * waits only before its first retry.
 */
package com.syvenia.kotlinframework.service

import android.content.Context
import android.os.Handler

import com.syvenia.kotlinframework.exception.NoInternetConnectionException
import com.syvenia.kotlinframework.exception.WebRequestRetryCountExpiredException
import com.syvenia.kotlinframework.util.InternetConnection
import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse

open class WebService(
        private val context: Context
) {
    fun <T> doWebRequestAsync(
            request: IAsyncRequest<IResponse<T>>,
            onComplete: (result: IResponse<T>) -> Unit
    ) {
        try {
            // A failed check throws, so the catch below sends a NoInternetConnectionException to
            // onComplete instead of starting the request.
            if (!InternetConnection.isInternetAvailable(context))
                throw NoInternetConnectionException()

            request.doRequest(onComplete)
        } catch (ex: Exception) {
            request.ifExceptionDo(ex, onComplete)
        }

    }

    fun <T> doWebRetryRequestAsync(
            retryCount: Int,
            request: IAsyncRequest<IResponse<T>>,
            onComplete: (result: IResponse<T>) -> Unit
    ) {
        doWebRequestAsync(request) {
            if (it.isSuccessful) {
                onComplete(it)
            } else {
                // retryCount is the total number of attempts. With 3, a failing request runs with
                // counts 3, 2 and 1, then reports expiry; a count of 1 or less allows a single
                // attempt.
                val retryValue: Int = retryCount - 1
                if (retryValue > 0) {
                    doWebRetryRequestAsync(retryValue, request, onComplete)
                } else {
                    request.ifExceptionDo(WebRequestRetryCountExpiredException(), onComplete)
                }
            }
        }
    }

    fun <T> doWebDelayedRequest(
            retryCount: Int,
            request: IAsyncRequest<IResponse<T>>,
            onComplete: (result: IResponse<T>) -> Unit
    ) {
        doWebRequestAsync(request) {
            if (it.isSuccessful) {
                onComplete(it)
            } else {
                val retryValue: Int = retryCount - 1
                if (retryValue > 0) {
                    // Handler() binds to the calling thread's Looper. The 3000 ms delay applies
                    // once, because the retry chain it starts runs without any delay.
                    Handler().postDelayed({
                        doWebRetryRequestAsync(retryValue, request, onComplete)
                    }, 3000)
                } else {
                    request.ifExceptionDo(WebRequestRetryCountExpiredException(), onComplete)
                }
            }
        }
    }
}
