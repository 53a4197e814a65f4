package com.syvenia.wepaymoney.util

fun async(onComplete: ()-> Unit, worker: () -> Unit) {
    AsyncExtension(onComplete,worker).execute()
}

/**
 * Fire-and-forget form; the completion callback does nothing.
 */
fun async(worker: () -> Unit) {
    AsyncExtension({ }, worker).execute()
}
