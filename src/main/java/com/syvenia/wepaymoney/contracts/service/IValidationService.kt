/*
 * Validates single fields (a WebMoney value, mobile number, amount, email, password and password
 * confirmation), and each check returns its own error enum. The canSend functions then combine
 * those enums into one Boolean that decides whether a login, restore or registration request may
 * be sent.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.wepaymoney.common.AmountValidationError
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.MobileValidationError
import com.syvenia.wepaymoney.common.PasswordConfirmationValidationError
import com.syvenia.wepaymoney.common.PasswordValidationError
import com.syvenia.wepaymoney.common.WebMoneyValidationError

interface IValidationService {

    fun validateWebMoney(webMoney: String): WebMoneyValidationError
    fun validateMobile(mobile: String): MobileValidationError
    fun validateAmount(amount: Double): AmountValidationError

    fun validateEmail(email: String): EmailValidationError
    fun validatePassword(password: String): PasswordValidationError
    fun validatePasswordConfirmation(password: String, passwordConfirmation: String): PasswordConfirmationValidationError

    /**
     * Takes already computed enums rather than raw strings, so validateEmail and validatePassword
     * must run first.
     */
    fun canSendLoginRequest(emailValidation: EmailValidationError,
                            passwordValidation: PasswordValidationError): Boolean
    fun canSendRestorePasswordRequest(emailValidation: EmailValidationError): Boolean
    /**
     * Registration needs all three enums, and validatePasswordConfirmation receives both the
     * password and its confirmation string.
     */
    fun canSendRegistrationRequest(emailValidation: EmailValidationError,
                                   passwordValidation: PasswordValidationError,
                                   passwordConfirmationValidationError: PasswordConfirmationValidationError): Boolean
}
