/*
 * Validates whole forms from raw strings into a ValidationResult<Any>, and turns those results or
 * single withdrawal error enums into Booleans that allow or block an action.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.wepaymoney.common.AmountValidationError
import com.syvenia.wepaymoney.common.MobileValidationError
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.common.WebMoneyValidationError

interface IViewModelValidationService {

    fun validateLogin(email: String, password: String) : ValidationResult<Any>
    fun validateRestorePassword(email: String) : ValidationResult<Any>
    fun validateRegistration(email: String, password: String, passwordConfirm: String) : ValidationResult<Any>

    /**
     * These take the enums returned by the IValidationService amount, WebMoney and mobile checks.
     */
    fun canWithdraw(amountValidationError: AmountValidationError): Boolean
    fun canWithdrawWebMoney(validation: WebMoneyValidationError) : Boolean
    fun canWithdrawMobile(validation: MobileValidationError) : Boolean

    /**
     * Each reads the ValidationResult from the matching validate function above and returns
     * whether that action may proceed.
     */
    fun canDoLogin(validationResult: ValidationResult<Any>) : Boolean
    fun canDoRegistration(validationResult: ValidationResult<Any>) : Boolean
    fun canRestorePassword(validationResult: ValidationResult<Any>) : Boolean

}
