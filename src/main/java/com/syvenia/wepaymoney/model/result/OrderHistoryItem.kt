/*
 * One history entry: order id, title and a Double price, unlike OrderItem's String price.
 */
package com.syvenia.wepaymoney.model.result

class OrderHistoryItem {

    var orderID = 0L

    var title = ""

    var price = 0.0
}
