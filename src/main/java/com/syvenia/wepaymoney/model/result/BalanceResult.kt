/*
 * Balance response: BalanceData plus TokenResult's success flag, timestamp and messages.
 */
package com.syvenia.wepaymoney.model.result

class BalanceResult : TokenResult() {

    var data = BalanceData()
}
