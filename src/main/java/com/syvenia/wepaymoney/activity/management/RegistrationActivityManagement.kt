/*
 * Maps a registration validation result to the field that failed. Password errors return the
 * password field, and confirmation errors return the confirmation field. Any other result, or a
 * null validation, gives null.
 */
package com.syvenia.wepaymoney.activity.management

import android.widget.EditText

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.RegistrationActivity
import com.syvenia.wepaymoney.common.PasswordConfirmationValidationError
import com.syvenia.wepaymoney.common.PasswordValidationError
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.widget.RoundedEditText

//kind of visual state. performs find requered edittext
fun RegistrationActivity.getEditTextByValidation(validation: ValidationResult<Any>?) : EditText? {
    // A null validation gives a null result through the safe call.
    val result = validation?.result

    return when (result)
    {
        is PasswordValidationError -> this.findViewById(R.id.passwordEditText) as RoundedEditText
        is PasswordConfirmationValidationError -> this.findViewById(R.id.passwordConfirmEditText) as RoundedEditText
        else -> null
    }
}
