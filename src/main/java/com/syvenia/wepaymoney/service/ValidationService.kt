/*
 * Checks raw form input and returns one enum per field, with NoError when the value passes. Email,
 * password, confirmation, amount, WebMoney id and mobile number are each checked on their own. The
 * canSend methods only combine results that were computed earlier, so callers must validate each
 * field first and pass in the enums. The class holds two constant checks and no mutable state.
 */
package com.syvenia.wepaymoney.service

import android.util.Patterns
import com.syvenia.wepaymoney.common.AmountMin
import com.syvenia.wepaymoney.common.AmountValidationError
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.MobileValidationError
import com.syvenia.wepaymoney.common.PasswordConfirmationValidationError
import com.syvenia.wepaymoney.common.PasswordValidationError
import com.syvenia.wepaymoney.common.WebMoneyValidationError
import com.syvenia.wepaymoney.contracts.service.IValidationService
import java.util.regex.Pattern

class ValidationService : IValidationService {

    /**
     * The exact number of characters a mobile number must have.
     */
    private val MobileLength = 11
    /**
     * Used with matches(), so the whole string must consist of one or more digits, not merely
     * contain one.
     */
    private val DigitPattern = Pattern.compile("[0-9]+")

    override fun validateEmail(email: String): EmailValidationError {
        // Empty is tested first, so a blank field reports Empty rather than NotEmail.
        return when {
            email.isEmpty() -> EmailValidationError.Empty
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> EmailValidationError.NotEmail
            else -> EmailValidationError.NoError
        }
    }

    override fun validatePassword(password: String): PasswordValidationError {
        return when {
            // Only emptiness is checked, so any non-empty password passes, even a single space.
            password.isEmpty() -> PasswordValidationError.Empty
            else -> PasswordValidationError.NoError
        }
    }

    override fun validatePasswordConfirmation(
        password: String,
        passwordConfirmation: String
    ): PasswordConfirmationValidationError {
        // An empty confirmation reports Empty before the strings are compared, and that comparison
        // is exact and case-sensitive.
        return when {
            passwordConfirmation.isEmpty() -> PasswordConfirmationValidationError.Empty
            password != passwordConfirmation -> PasswordConfirmationValidationError.NoMatch
            else -> PasswordConfirmationValidationError.NoError
        }
    }

    /**
     * Both results must be NoError, so a single failing field is enough to block the request.
     */
    override fun canSendLoginRequest(
        emailValidation: EmailValidationError,
        passwordValidation: PasswordValidationError
    ): Boolean {
        return emailValidation == EmailValidationError.NoError && passwordValidation == PasswordValidationError.NoError
    }

    override fun canSendRegistrationRequest(
        emailValidation: EmailValidationError,
        passwordValidation: PasswordValidationError,
        passwordConfirmationValidationError: PasswordConfirmationValidationError
    ): Boolean {
        return emailValidation == EmailValidationError.NoError && passwordValidation == PasswordValidationError.NoError && passwordConfirmationValidationError == PasswordConfirmationValidationError.NoError
    }

    override fun canSendRestorePasswordRequest(emailValidation: EmailValidationError): Boolean {
        return emailValidation == EmailValidationError.NoError
    }

    override fun validateAmount(amount: Double): AmountValidationError {
        // An amount equal to AmountMin passes, and only values strictly below it give NotEnough.
        return if (amount < AmountMin) {
            AmountValidationError.NotEnough
        } else AmountValidationError.NoError
    }

    override fun validateWebMoney(webMoney: String): WebMoneyValidationError {
        return if (webMoney.isEmpty()) {
            WebMoneyValidationError.Empty
        } else WebMoneyValidationError.NoError
    }

    override fun validateMobile(mobile: String): MobileValidationError {
        // The checks run in order and the first failure wins, and every failure on a non-empty
        // value maps to Wrong. For example, "8912345678" has 10 characters and stops at the length
        // check.
        return when {
            mobile.isEmpty() -> {
                MobileValidationError.Empty
            }
            mobile.length != MobileLength -> {
                MobileValidationError.Wrong
            }
            mobile.contains(' ') -> {
                MobileValidationError.Wrong
            }
            // Catches strings of the right length without spaces that still hold a non-digit, such
            // as "8912345678a".
            !DigitPattern.matcher(mobile).matches() -> {
                MobileValidationError.Wrong
            }
            else -> {
                MobileValidationError.NoError
            }
        }
    }
}
