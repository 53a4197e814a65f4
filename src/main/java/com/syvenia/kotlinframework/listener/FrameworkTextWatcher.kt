/*
 * Adapts TextWatcher to a single callback that receives the text as a String after each edit; the
 * other two hooks do nothing.
 */
package com.syvenia.kotlinframework.listener

import android.text.Editable
import android.text.TextWatcher

class FrameworkTextWatcher(
        private val afterTextChanged: (value: String) -> Unit
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Kotlin's nullable toString turns a null Editable into the text "null".
        afterTextChanged.invoke(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
