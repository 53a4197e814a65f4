/*
 * One withdrawal record: timestamp, Double amount and payment system name.
 */
package com.syvenia.wepaymoney.model.result

class WithdrawalItem {

    var timestamp = 0L

    var amount = 0.0

    var paymentSystem = ""

}
