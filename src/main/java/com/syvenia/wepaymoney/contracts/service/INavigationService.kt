/*
 * Declares navigation targets; two of them take an order item, and one takes an order info
 * configuration.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.wepaymoney.model.configuration.OrderInfoConfiguration
import com.syvenia.wepaymoney.model.result.OrderItem

interface INavigationService {

    fun goToSettings()
    fun goToOrderInfo(configuration: OrderInfoConfiguration)
    fun goToRedirect(orderItem: OrderItem)
    fun goToGooglePlay(orderItem: OrderItem)
    fun goToPartners()
    fun goToTransactions()
    /**
     * A bare goToLogin() call matches both overloads, and Kotlin picks the parameterless one
     * because it needs no default argument.
     */
    fun goToLogin(clearAll: Boolean = false)
    fun goToLogin()
    fun goToRegistrationSuccess(deviceId: String)
    fun goToMain(clearAll: Boolean = false)
    fun goToRegistration()
    fun goToRestorePasswordActivity()
}
