package com.syvenia.wepaymoney.activity.management

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.RestorePasswordActivity
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.widget.RoundedEditText

//kind of visual state. performs find requered edittext
fun RestorePasswordActivity.getEditTextByValidation(validation: ValidationResult<Any>?) : EditText? {
    // A null validation makes result null, which falls to the else branch.
    val result = validation?.result

    // Only an email error is tied to a field on this screen; every other result returns null.
    return when (result)
    {
        is EmailValidationError -> this.findViewById(R.id.recoverPasswordEmailEditText) as RoundedEditText
        else -> null
    }
}

//kind of visual state for Normal state.
fun RestorePasswordActivity.visualStateNormal() {
    (this.findViewById(R.id.messageTextView) as TextView).visibility = View.GONE
}

//kind of visual state for Success state.
fun RestorePasswordActivity.visualStateSuccess() {
    (this.findViewById(R.id.messageTextView) as TextView).visibility = View.VISIBLE
    (this.findViewById(R.id.recoverPasswordEmailEditText) as RoundedEditText).setText("")
}
