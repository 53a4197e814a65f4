package com.syvenia.wepaymoney.model.result

/**
 * Ответ с подробной информацией о заказе
 */
class OrderInfoResult : TokenResult() {

    /**
     * Never null; starts as an OrderInfoItem with all default fields.
     */
    var data = OrderInfoItem()
}
