package com.syvenia.wepaymoney.model.result

import java.io.Serializable

/**
 * Serializable, so every field type, including OrderEvent in events, must stay Serializable.
 */
class OrderItem : Serializable {

    var title = ""

    var icon = ""

    /**
     * Price is text here, unlike the Double in OrderHistoryItem.
     */
    var price = ""

    var orderID = 0L

    var description = ""

    var googleID = ""

    var orderType = ""

    var rate = ""

    var feedbackType = ""

    var feedbackText = ""

    var isRunCheck = false

    var isInstalled3Day = false

    var afterDays = 0

    var isCompleted = false

    var isPaid = false

    var events: List<OrderEvent> = emptyList()

    // Время последнего статуса
    var lastEventTime = 0L

    // Поисковый запрос
    var searchWord = ""

    // Ссылка для перехода
    var redirectLink = ""
}
