/*
 * Turns validation outcomes and server result objects into user-facing Russian text for the client
 * screens. Validation results are dispatched on the runtime type of ValidationResult.result and
 * handed to private helpers, one per error type. Server results are matched by checking their
 * messages list against Api.Message constants in a fixed priority order. Fixed texts are exposed
 * as getter properties or parameterless functions. Nothing is stored between calls, so calls can
 * happen in any order, and unmatched cases fall back either to an empty string or to a generic
 * failure text.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.kotlinframework.exception.NoInternetConnectionException
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.common.AmountMin
import com.syvenia.wepaymoney.common.AmountValidationError
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.common.EmailValidationError
import com.syvenia.wepaymoney.common.MobileValidationError
import com.syvenia.wepaymoney.common.PasswordConfirmationValidationError
import com.syvenia.wepaymoney.common.PasswordValidationError
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.common.WebMoneyValidationError
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.model.exception.TokenExpiredException
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.OrderEventResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult
import com.syvenia.wepaymoney.model.result.TokenResult

/**
 * Holds no fields; every member builds its string from its arguments or returns a literal.
 */
class MessageService() : IMessageService {
    /**
     * Only the three registration error types are recognised; any other result value, including a
     * non-error one, maps to an empty string.
     */
    override fun getRegistrationValidationMessage(validationResult: ValidationResult<Any>): String {
        return when (validationResult.result) {
            is EmailValidationError -> {
                // The is branch smart-casts result, so it can be passed straight to the typed
                // helper.
                getEmailValidationMessage(validationResult.result)
            }
            is PasswordValidationError -> {
                getPasswordValidationMessage(validationResult.result)
            }
            is PasswordConfirmationValidationError -> {
                getPasswordConfirmationValidationMessage(validationResult.result)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Uses the same dispatch as registration but without the confirmation check, so a
     * PasswordConfirmationValidationError here yields an empty string.
     */
    override fun getLoginRegistrationValidationMessage(validationResult: ValidationResult<Any>): String {
        return when (validationResult.result) {
            is EmailValidationError -> {
                getEmailValidationMessage(validationResult.result)
            }
            is PasswordValidationError -> {
                getPasswordValidationMessage(validationResult.result)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only email errors are handled for password restore; anything else gives an empty string.
     */
    override fun getRestorePasswordValidationMessage(validationResult: ValidationResult<Any>): String {
        return when (validationResult.result) {
            is EmailValidationError -> {
                getEmailValidationMessage(validationResult.result)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Maps NotEmail and Empty to specific texts; any other EmailValidationError constant falls
     * into else and yields an empty string.
     */
    private fun getEmailValidationMessage (emailValidationError: EmailValidationError) : String {
        return when (emailValidationError) {
            EmailValidationError.NotEmail -> {
                "Неверный формат E-mail"
            }
            EmailValidationError.Empty -> {
                "Поле E-mail не должно быть пустым"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only Empty has a text; any other password error constant gives an empty string.
     */
    private fun getPasswordValidationMessage (passwordValidationError: PasswordValidationError) : String {
        return when (passwordValidationError) {
            PasswordValidationError.Empty -> {
                "Поле пароль не должно быть пустым"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Distinguishes a blank confirmation field from one that differs from the password; other
     * constants give an empty string.
     */
    private fun getPasswordConfirmationValidationMessage (passwordConfirmationValidationError: PasswordConfirmationValidationError) : String {
        return when (passwordConfirmationValidationError) {
            PasswordConfirmationValidationError.Empty -> {
                "Поле подтверждения не должно быть пустым"
            }
            PasswordConfirmationValidationError.NoMatch -> {
                "Пароль не совпадает"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Success wins regardless of messages. On failure the device check runs before the email
     * check, so messages [emailAlreadyExist, deviceIdExists] produce the device text. An empty
     * list, or one with no recognised code, falls through to the generic registration error at the
     * end.
     */
    override fun getRegistrationResponseMessage(registrationResult: RegistrationResult): String {
        if (registrationResult.isSuccess) {
            return "Ваш аккаунт зарегистрирован. Спасибо!"
        }

        else {
            if (registrationResult.messages.size > 0) {
                if (registrationResult.messages.contains(Api.Message.deviceIdExists)) {
                    return "Данное устройство уже зарегистрировано в системе. Повторная регистрация запрещена."
                }

                else if (registrationResult.messages.contains(Api.Message.emailAlreadyExist)) {
                    return "Данный email уже зарегистрирован"
                }
            }
        }

        return "Ошибка регистрации"
    }

    /**
     * There is no isSuccess check here; the text is chosen only from messages. Device-binding
     * codes are tested first, then authentication failure, pending activation and wrong role, in
     * that order. For example, [waitingForActivation, authenticationFailed] returns the
     * wrong-credentials text because that check comes earlier.
     */
    override fun getLoginErrorMessage(loginResult: LoginResult): String {
        if (loginResult.messages.size > 0) {
            if (loginResult.messages.contains(Api.Message.wrongDeviceId) || loginResult.messages.contains(Api.Message.deviceIdMismatch)) {
                return "Ошибка авторизации: данный аккаунт зарегистрирован на другом устройстве."
            }
            else {
                if (loginResult.messages.contains(Api.Message.authenticationFailed)) {
                    return "Данные входа неверны"
                }
                else if (loginResult.messages.contains(Api.Message.waitingForActivation)) {
                    return "Email не подтвержден. На Вашей почте должно быть письмо со ссылкой для подтверждения аккаунта"
                }
                else if (loginResult.messages.contains(Api.Message.usersRoleIsNotExecutor)) {
                    return "Необходим акаунт исполнителя"
                }
                else {
                    // Unrecognised codes are shown raw, but only the first entry is appended, so
                    // ["X", "Y"] yields the generic prefix followed by X.
                    return "Ошибка авторизации. " + loginResult.messages[0]
                }
            }
        }

        // Reached only when messages is empty.
        return "Ошибка авторизации."
    }

    /**
     * The success text contains \n breaks so it displays on several lines. On failure, only
     * emailIsNotExist gets a specific text; any other failure gets the generic message.
     */
    override fun getRestorePasswordMessage(result: RestorePasswordResult): String {
        if (result.isSuccess) {
            return "Письмо с новым паролем \n было отправлено \n на указанный Вами Email."
        }

        else {
            if (result.messages.contains(Api.Message.emailIsNotExist)) {
                return "Данный email не существует"
            }
        }

        return "Не удалось восстановить пароль"
    }

    /**
     * This and the following properties are computed getters that return the same literal on every
     * access.
     */
    override val appIsAlreadyReservedError: String get() {
        return "К сожалению, Исполнители на выбранное задание уже набраны. Попробуйте выполнить другое задание"
    }

    override val appNotInstalledMessage: String get() {
        return "Приложение не установлено"
    }

    override val downloadSuccessMessage: String get() {
        return "Приложение установлено"
    }

    /**
     * Returns the same text as appHoldServerError; appRunConfirmServerError differs only in
     * referring to the launch check instead of the install check.
     */
    override fun appInstallConfirmServerError(): String {
        return "Не удалось выполнить запрос на сервер. Попробуйте проверить установку позже"
    }

    override val appRunConfirmError: String get() {
        return "Не удалось запустить приложение"
    }

    override fun appRunConfirmServerError(): String {
        return "Не удалось выполнить запрос на сервер. Попробуйте проверить запуск позже"
    }

    override fun appHoldServerError(): String {
        return "Не удалось выполнить запрос на сервер. Попробуйте проверить установку позже"
    }

    /**
     * dateTime is inserted verbatim, so the caller decides its format.
     */
    override fun getThreedayCheckMessage(dateTime: String): String {
        return "Подтвердить установку приложения Вы сможете после $dateTime"
    }

    override val amountRequestServerError: String get() {
        return "Ответ от сервера не принят"
    }

    override val complaintWarning: String get() {
        return "Заказы могут подтверждаться с задержкой до 2х часов. Не стоит писать жалобы раньше времени"
    }

    /**
     * The failure text equals amountRequestServerError's text plus a trailing period.
     */
    override fun getComplaintResultMessage(isSuccess: Boolean): String {
        return if (isSuccess) {
            "Ваша жалоба отправлена"
        } else {
            "Ответ от сервера не принят."
        }
    }

    /**
     * AmountMin is interpolated on each call, so if AmountMin were 100 the text would name 100
     * rubles as the minimum withdrawal. Any other constant gives an empty string.
     */
    override fun getAmountValidationMessage(validation: AmountValidationError): String {
        return when (validation) {
            AmountValidationError.NotEnough -> {
                // The inner return exits the function with the same string the when expression
                // would have produced.
                return "Недостаточно средств. Минимальный вывод - $AmountMin рублей"
            }
            else -> {
                ""
            }
        }
    }

    override fun getWebMoneyValidationMessage(validation: WebMoneyValidationError): String {
        return when (validation) {
            WebMoneyValidationError.Empty -> {
                "Номер кошелька не должен быть пустым"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Separates an empty phone number from a malformed one; other constants yield an empty string.
     */
    override fun getMobileValidationMessage(validation: MobileValidationError): String {
        return when (validation) {
            MobileValidationError.Empty -> {
                "Номер телефона не должен быть пустым"
            }
            MobileValidationError.Wrong -> {
                "Неправильный номер телефона"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * A successful event returns an empty string, not a confirmation. On failure orderLimited is
     * checked before noFeedback, and any other failure reuses appHoldServerError's server-error
     * text.
     */
    override fun getOrderEventMessage(result: OrderEventResult): String {
        if (result.isSuccess) {
            return ""
        }
        else {
            if (result.messages.contains(Api.Message.orderLimited)) {
                return "Данный заказ уже выполняется другим пользователем"
            }
            else if (result.messages.contains(Api.Message.noFeedback)) {
                return "Отзыв отсутствует"
            }
            else {
                return appHoldServerError()
            }
        }
    }

    override fun getWithdrawSuccessMessage(email: String): String {
        return "Выплата заказана успешно. Администрация рассмотрит запрос и выполнит выплату в течении трех дней."
    }

    override val withdrawWarning: String get() {
        return "Заказывать выплату можно не чаще чем 1 раз в 5 дней."
    }

    override val webMoneyRequestError: String get() {
        return "Не удалось выполнить вывод средств WebMoney"
    }

    override val mobileRequestError: String get() {
        return "Не удалось выполнить вывод средств Mobile"
    }

    override val referralRequestErrorMessage: String get() {
        return "Не удалось выполнить запрос партнерской ссылки. Попробуйте позже."
    }

    override val feedbackRequestSuccessMessage: String get() {
        return "Отзыв отправлен на модерацию. Проверка происходит в течение 20 минут. В случае успешной проверки, задание завершится автоматически."
    }

    override val googleSignInError: String get() {
        return "Ошибка авторизации google аккаунта. Необходимо выполнить вход, для того, чтобы подтвердить отзыв"
    }

    /**
     * Builds a multi-line message from the generic base text, then optionally the first
     * TokenResult message, a no-connection hint and a re-login hint, each on its own line.
     * Example: a TokenResult with messages ["expired"] plus a TokenExpiredException gives three
     * lines: base, expired, re-login advice.
     */
    override fun getOrdersRequestError(response: IResponse<*>): String {
        var message = "Ответ от сервера не принят"

        // The explicit casts are needed because result is reached through the wildcard
        // IResponse<*>. A result of any other type adds nothing, and an empty messages list adds
        // nothing either.
        if (response.result is TokenResult) {
            if ((response.result as TokenResult).messages.size > 0) {
                message += "\n" + (response.result as TokenResult).messages[0]
            }
        }

        // The two exception checks are independent, so each matching one appends its own line. A
        // null exception fails both is checks and appends nothing.
        if (response.exception is NoInternetConnectionException) {
            message += "\nОтсутствует подключение к интернету"
        }

        if (response.exception is TokenExpiredException) {
            message += "\nПопробуйте выйти воспользовавшись левым слайд меню и войти заново"
        }

        return message
    }
}
