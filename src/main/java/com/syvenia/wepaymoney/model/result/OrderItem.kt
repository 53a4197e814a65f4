package com.syvenia.wepaymoney.model.result

import nl.qbusict.cupboard.annotation.Ignore
import java.io.Serializable

/**
 * Serializable, so every field type, including OrderEvent in events, must stay Serializable.
 */
class OrderItem : Serializable {

    // Row id of the local order store (cupboard); null until stored
    var _id: Long? = null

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

    // Not a column of the local order store: cupboard has no converter for a list
    @field:Ignore
    var events: List<OrderEvent> = emptyList()

    // Время последнего статуса
    var lastEventTime = 0L

    // Поисковый запрос
    var searchWord = ""

    // Ссылка для перехода
    var redirectLink = ""
}
