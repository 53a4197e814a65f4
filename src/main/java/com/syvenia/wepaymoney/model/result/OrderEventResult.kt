/*
 * Response wrapping OrderEventItem with TokenResult's success flag, timestamp and messages.
 */
package com.syvenia.wepaymoney.model.result

class OrderEventResult : TokenResult() {

    var data = OrderEventItem()
}
