package com.syvenia.wepaymoney.widget

import android.content.Context
import android.widget.EditText
import android.util.AttributeSet

/**
 * The text field of the app's forms.
 */
class RoundedEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
