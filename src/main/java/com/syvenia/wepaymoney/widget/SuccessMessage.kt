/*
 * Compound layout that inflates its success message layout into itself and forwards the text
 * property to the inner TextView.
 */
package com.syvenia.wepaymoney.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvenia.wepaymoney.R

class SuccessMessage(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * attachToRoot is true, so the inflated views become children of this layout.
     */
    private var view: View? = LayoutInflater.from(context).inflate(R.layout.view_success_message, this, true)

    /**
     * Looked up on the first text assignment; the cast throws if the id is missing.
     */
    private val textView: TextView by lazy {
        view?.findViewById<TextView>(R.id.successMessageTextView) as TextView
    }

    var text: String = ""
        set(value) {
            field = value
            textView.text = value
        }
}
