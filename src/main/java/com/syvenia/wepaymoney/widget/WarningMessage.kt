/*
 * Warning banner that inflates its layout into itself. Its setters for text, button label and
 * button visibility write straight into the inner views, and button clicks are forwarded through
 * setButtonClickListener.
 */
package com.syvenia.wepaymoney.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvenia.wepaymoney.R

class WarningMessage(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var view: View? = LayoutInflater.from(context).inflate(R.layout.view_warning_message, this, true)

    private val textView: TextView by lazy {
        view?.findViewById<TextView>(R.id.warnTextView) as TextView
    }

    private val button: Button by lazy {
        view?.findViewById<Button>(R.id.warnButton) as Button
    }

    var text: String = ""
        set(value) {
            field = value
            textView.text = value
        }

    var buttonText: String = ""
        set(value) {
            field = value
            button.text = value
        }

    /**
     * The field starts false, but the button keeps its layout visibility until this setter runs.
     * GONE also frees the button's layout space.
     */
    var isButtonVisible: Boolean = false
        set(value) {
            field = value
            button.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Replaces any earlier listener, since a view holds only one click listener.
     */
    fun setButtonClickListener(l:(View) -> Unit) {
        button.setOnClickListener(l)
    }
}
