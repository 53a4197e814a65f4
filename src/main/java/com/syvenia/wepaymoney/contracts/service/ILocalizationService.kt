/*
 * Supplies read-only String properties used as localized UI text: authorization, registration,
 * progress and attention text, tab labels, withdrawal labels, restore text and a
 * registration-completed message.
 */
package com.syvenia.wepaymoney.contracts.service

interface ILocalizationService {

    val authorization: String
    val registration: String
    val working: String
    val attention: String
    val sendingRequest: String

    val newOrdersLabel: String
    val completedOrdersLabel: String
    val balanceLabel: String

    val mobileWithdraw: String
    val webMoneyWithdraw: String

    val restoring: String

    val registrationCompletedMessage: String
}
