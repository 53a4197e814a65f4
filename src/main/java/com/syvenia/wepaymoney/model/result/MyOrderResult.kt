package com.syvenia.wepaymoney.model.result

/**
 * Ответ - список заказов пользователя
 */
class MyOrderResult : TokenResult() {

    /**
     * Starts as an empty list, so it is never null when unset.
     */
    var data: List<OrderItem> = emptyList()
}
