package com.syvenia.wepaymoney.model.result

/**
 * Open, so response classes share isSuccess, timestamp and messages.
 */
open class TokenResult {

    /**
     * Возвращается true при успешном запросе
     */
    var isSuccess = false

    var timestamp = 0L

    // Список сообщений
    var messages: List<String> = emptyList()
}
