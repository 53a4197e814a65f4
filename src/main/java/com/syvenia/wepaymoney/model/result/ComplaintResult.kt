package com.syvenia.wepaymoney.model.result

/**
 * Ответ на отправку жалобы
 */
class ComplaintResult() : TokenResult()
