/*
 * Password transformation that shows every character as an asterisk while keeping the source
 * text's length.
 */
package com.syvenia.wepaymoney.widget

import android.text.method.PasswordTransformationMethod
import android.view.View

class PasswordTransformation : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return PasswordCharSequence(source)
    }

    private class PasswordCharSequence(private val source: CharSequence) : CharSequence {

        override val length: Int
            get() = source.length

        override fun get(index: Int): Char {
            return '*'
        }

        /**
         * Slices stay masked because the source slice is wrapped again; for example,
         * subSequence(1, 3) of "abcd" reads "**".
         */
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return PasswordCharSequence(source.subSequence(startIndex, endIndex))
        }
    }

}
