/*
 * Detailed order fields; isRunCheck and isInstalled3Day are Int here, while OrderItem keeps them
 * as Booleans.
 */
package com.syvenia.wepaymoney.model.result

class OrderInfoItem {

    var title = ""

    var icon = ""

    var description = ""

    var googleID = ""

    var orderType = ""

    var rate = ""

    var isRunCheck = 0

    var isInstalled3Day = 0

    var isCompleted = false

    var isPaid = false
}
