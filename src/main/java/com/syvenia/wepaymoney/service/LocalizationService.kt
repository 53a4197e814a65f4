/*
 * Supplies the user-facing text labels required by ILocalizationService. Most values are fixed
 * Russian literals written straight into their getters. The two withdrawal labels are looked up in
 * the Android string resources through the context held by applicationContext each time they are
 * read, so they follow the device locale and need that context to be ready before first use.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.contracts.service.ILocalizationService
import com.syvenia.wepaymoney.model.platform.ApplicationContext

class LocalizationService (
        private val applicationContext: ApplicationContext
): ILocalizationService {

    override val authorization: String
        get() = "Авторизация..."

    override val attention: String
        get() = "Внимание!"

    override val registration: String
        get() = "Регистрация..."

    override val restoring: String
        get() = "Восстановление..."

    override val registrationCompletedMessage: String
        get() = "Регистрация прошла успешно!"

    override val sendingRequest: String
        get() = "Выполняется запрос"

    override val working: String
        get() = "Работаем..."

    override val newOrdersLabel: String
        get() = "Новые"

    override val completedOrdersLabel: String
        get() = "Заказы"

    override val balanceLabel: String
        get() = "Баланс"

    override val webMoneyWithdraw: String
        get() = applicationContext.value.getString(R.string.web_money_withdraw)

    override val mobileWithdraw: String
        get() = applicationContext.value.getString(R.string.mobile_withdraw)

}
