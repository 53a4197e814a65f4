/*
 * Extension functions on BalanceFragment that switch its input between a WebMoney field and a
 * phone field with its hint, and hook into phone input. Every function looks its views up in the
 * fragment's view, so call them only while that view exists; otherwise view!! throws.
 */
package com.syvenia.wepaymoney.fragment.management

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.fragment.BalanceFragment
import com.syvenia.wepaymoney.widget.RoundedEditText

/**
 * Управление визуальным состоянием фрагмента
 */
fun BalanceFragment.setWebMoneyVisualState() {
    // Mirror of setMobileVisualState: exactly one of the two edit texts is visible, and the phone
    // hint follows the phone field.
    view!!.findViewById<RoundedEditText>(R.id.webMoneyEditText).visibility = View.VISIBLE
    view!!.findViewById<RoundedEditText>(R.id.phoneNumberEditText).visibility = View.GONE
    view!!.findViewById<TextView>(R.id.phoneHintTextView).visibility = View.GONE
}

fun BalanceFragment.setMobileVisualState() {
    view!!.findViewById<RoundedEditText>(R.id.webMoneyEditText).visibility = View.GONE
    view!!.findViewById<RoundedEditText>(R.id.phoneNumberEditText).visibility = View.VISIBLE
    view!!.findViewById<TextView>(R.id.phoneHintTextView).visibility = View.VISIBLE
}

/**
 * Отловить изменения телефона в его поле ввода
 */
fun BalanceFragment.setupPhoneEditTextWatcher(afterTextChanged: (s: String) -> Unit) {

    // A tap moves the cursor to the end of the current phone text; for example, 5 characters gives
    // selection 5.
    view!!.findViewById<RoundedEditText>(R.id.phoneNumberEditText)
            .setOnClickListener {
                view!!.findViewById<RoundedEditText>(R.id.phoneNumberEditText)
                        .setSelection(view!!.findViewById<RoundedEditText>(R.id.phoneNumberEditText).text.length)
            }

    view!!.findViewById<RoundedEditText>(R.id.phoneNumberEditText)?.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        override fun afterTextChanged(s: Editable?) {
            // Forwards the whole current text, not the changed range, after every edit, including
            // edits made in code.
            afterTextChanged.invoke(s.toString())
        }
    })
}
