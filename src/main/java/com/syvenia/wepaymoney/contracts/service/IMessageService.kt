/*
 * Turns validation errors, server results, responses and flags into user-facing message strings.
 * Fixed texts are read-only properties, while texts that depend on input are functions that take
 * an error enum, a result object, a date-time string or an email.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.common.AmountValidationError
import com.syvenia.wepaymoney.common.MobileValidationError
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.common.WebMoneyValidationError
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.OrderEventResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult

interface IMessageService {

    val googleSignInError: String

    /**
     * Takes the same enum types that the matching IValidationService checks return.
     */
    fun getWebMoneyValidationMessage(validation: WebMoneyValidationError): String
    fun getMobileValidationMessage(validation: MobileValidationError): String
    fun getAmountValidationMessage(validation: AmountValidationError): String

    fun getLoginErrorMessage(loginResult: LoginResult): String
    fun getRegistrationResponseMessage(registrationResult: RegistrationResult): String
    fun getRestorePasswordMessage(result: RestorePasswordResult): String

    /**
     * Takes the same ValidationResult<Any> that IViewModelValidationService returns for the login,
     * restore-password and registration forms.
     */
    fun getRegistrationValidationMessage(validationResult: ValidationResult<Any>): String
    fun getRestorePasswordValidationMessage(validationResult: ValidationResult<Any>): String
    fun getLoginRegistrationValidationMessage(validationResult: ValidationResult<Any>): String

    fun getOrderEventMessage(result: OrderEventResult): String

    /**
     * Builds text around a date-time string, such as one from
     * IThreedayService.getDateTimeForThreeday.
     */
    fun getThreedayCheckMessage(dateTime: String): String

    fun getWithdrawSuccessMessage(email: String): String

    val mobileRequestError: String
    val webMoneyRequestError: String
    val amountRequestServerError: String

    val feedbackRequestSuccessMessage: String

    val downloadSuccessMessage: String
    val complaintWarning: String
    val appIsAlreadyReservedError: String
    val referralRequestErrorMessage: String
    val appRunConfirmError: String

    val withdrawWarning: String
    val appNotInstalledMessage: String
    /**
     * Accepts an IResponse with any payload type, so it can be called with any request's response.
     */
    fun getOrdersRequestError(response: IResponse<*>) : String

    /**
     * Picks the text from the Boolean alone.
     */
    fun getComplaintResultMessage(isSuccess: Boolean): String
    fun appRunConfirmServerError() : String
    fun appInstallConfirmServerError(): String
    fun appHoldServerError(): String
}
