package com.syvenia.wepaymoney.model.result

/**
 * Ответ с историей заказов
 */
class OrdersHistoryResult : TokenResult() {

    /**
     * Empty by default, so iterating an unset result does nothing.
     */
    var data: List<OrderHistoryItem> = mutableListOf()
}
