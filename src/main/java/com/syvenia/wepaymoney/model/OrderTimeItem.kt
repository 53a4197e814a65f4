package com.syvenia.wepaymoney.model

/**
 * Элемент с идентификатором и временем
 */
class OrderTimeItem(
        val id: Long,   // идентификатор
        val timeMs: Long    // время в миллисекундах
)
