/*
 * Maps a login validation result to the input field that failed. Email errors return the email
 * field, and password errors return the password field. Any other result gives null, and so does a
 * null validation.
 */
package com.syvenia.wepaymoney.activity.management

import android.widget.EditText

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.LoginActivity
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.PasswordValidationError
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.widget.RoundedEditText

//kind of visual state. performs find requered edittext
fun LoginActivity.getEditTextByValidation(validation: ValidationResult<Any>?) : EditText? {
    // The safe call turns a null validation into a null result, which falls to the else branch.
    val result = validation?.result

    return when (result)
    {
        is EmailValidationError -> this.findViewById(R.id.loginEmailEditText) as RoundedEditText
        is PasswordValidationError -> this.findViewById(R.id.passwordEditText) as RoundedEditText
        else -> null
    }
}
