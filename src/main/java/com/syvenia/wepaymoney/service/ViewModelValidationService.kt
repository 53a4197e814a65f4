/*
 * Folds the single-field checks of IValidationService into one ValidationResult per form. Every
 * field is validated eagerly, and then the results are read in a fixed order: email, then
 * password, then confirmation. The first failure is returned, and if none fails the result holds
 * EmptyValidation.NoError. The can methods decide by the type stored in the result, so only a
 * fully passing form counts as ready.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.wepaymoney.common.AmountValidationError
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.EmptyValidation
import com.syvenia.wepaymoney.common.MobileValidationError
import com.syvenia.wepaymoney.common.PasswordConfirmationValidationError
import com.syvenia.wepaymoney.common.PasswordValidationError
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.common.WebMoneyValidationError
import com.syvenia.wepaymoney.contracts.service.IValidationService
import com.syvenia.wepaymoney.contracts.service.IViewModelValidationService

/**
 * Holds no state of its own, and every field rule comes from the injected validationService.
 */
class ViewModelValidationService(private val validationService: IValidationService) :
    IViewModelValidationService {

    override fun validateRegistration(
        email: String,
        password: String,
        passwordConfirm: String
    ): ValidationResult<Any> {

        // All three validators run even when the email already fails; their results are ranked
        // only afterwards.
        val emailValidation = validationService.validateEmail(email)
        val passwordValidation = validationService.validatePassword(password)
        val passwordConfirmValidation =
            validationService.validatePasswordConfirmation(password, passwordConfirm)

        // For a bad email together with a mismatched confirmation, only the email error is
        // returned. A confirmation error shows up only once the email and password both pass.
        return when {
            emailValidation != EmailValidationError.NoError -> ValidationResult(emailValidation)
            passwordValidation != PasswordValidationError.NoError -> ValidationResult(
                passwordValidation
            )
            passwordConfirmValidation != PasswordConfirmationValidationError.NoError -> ValidationResult(
                passwordConfirmValidation
            )
            else -> ValidationResult(EmptyValidation.NoError)
        }
    }

    override fun validateLogin(email: String, password: String): ValidationResult<Any> {

        val emailValidation = validationService.validateEmail(email)
        val passwordValidation = validationService.validatePassword(password)

        return when {
            emailValidation != EmailValidationError.NoError -> ValidationResult(emailValidation)
            passwordValidation != PasswordValidationError.NoError -> ValidationResult(
                passwordValidation
            )
            else -> ValidationResult(
                EmptyValidation.NoError
            )
        }
    }

    override fun validateRestorePassword(email: String): ValidationResult<Any> {

        val emailValidation = validationService.validateEmail(email)

        return when {
            emailValidation != EmailValidationError.NoError -> ValidationResult(emailValidation)
            else -> ValidationResult(
                EmptyValidation.NoError
            )
        }
    }

    /**
     * Tests the type of result, not its value. Any EmptyValidation member counts as success, while
     * a wrapped field enum, even its own NoError, would be rejected. The validate methods here
     * never wrap such a field NoError.
     */
    override fun canDoRegistration(validationResult: ValidationResult<Any>): Boolean {
        return validationResult.result is EmptyValidation
    }

    override fun canDoLogin(validationResult: ValidationResult<Any>): Boolean {
        return validationResult.result is EmptyValidation
    }

    override fun canRestorePassword(validationResult: ValidationResult<Any>): Boolean {
        return validationResult.result is EmptyValidation
    }

    /**
     * Unlike the form checks, the withdrawal checks take the field enum directly and pass only on
     * its NoError value.
     */
    override fun canWithdraw(amountValidationError: AmountValidationError): Boolean {
        return amountValidationError == AmountValidationError.NoError
    }

    override fun canWithdrawWebMoney(validation: WebMoneyValidationError): Boolean {
        return validation == WebMoneyValidationError.NoError
    }

    override fun canWithdrawMobile(validation: MobileValidationError): Boolean {
        return validation == MobileValidationError.NoError
    }

}
