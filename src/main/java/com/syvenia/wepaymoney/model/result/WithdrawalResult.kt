package com.syvenia.wepaymoney.model.result

/**
 * Ответ с информацией о выводах
 */
class WithdrawalResult : TokenResult() {

    /**
     * Empty by default, so a result without data lists no withdrawals.
     */
    var data: List<WithdrawalItem> = mutableListOf()
}
