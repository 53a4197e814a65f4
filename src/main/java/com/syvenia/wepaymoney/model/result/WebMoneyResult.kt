package com.syvenia.wepaymoney.model.result

/**
 * Ответ на запрос WebMoney
 */
class WebMoneyResult() : TokenResult()
