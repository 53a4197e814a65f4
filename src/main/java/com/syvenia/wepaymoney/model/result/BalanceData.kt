/*
 * Holds a balance amount as a Double, defaulting to zero.
 */
package com.syvenia.wepaymoney.model.result

class BalanceData {

    var amount = 0.0
}
