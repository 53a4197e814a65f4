package com.syvenia.wepaymoney.model.result

/**
 * Ответ со списком заказов
 */
class OrderResult() : TokenResult() {

    /**
     * Starts as an empty list; the declared type exposes no mutation.
     */
    var data: List<OrderItem> = mutableListOf()
}
