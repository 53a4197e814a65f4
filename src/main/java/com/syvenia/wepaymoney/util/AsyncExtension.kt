/*
 * Runs a worker lambda on a background AsyncTask thread, then calls onComplete on the main thread
 * once it finishes.
 */
package com.syvenia.wepaymoney.util

import android.os.AsyncTask

internal class AsyncExtension(private val onComplete: () -> Unit, private val worker: () -> Unit) : AsyncTask<Void,Void,Any>() {
    override fun doInBackground(vararg params: Void?): Any? {
        worker()
        return null
    }

    override fun onPostExecute(result: Any?) {
        onComplete()
    }
}

fun async(onComplete: ()-> Unit, worker: () -> Unit) {
    AsyncExtension(onComplete,worker).execute()
}

fun async(worker: () -> Unit) {
    // Uses an empty completion lambda for callers that only need the background work.
    AsyncExtension({ }, worker).execute()
}
