/*
 * Holds a single completion flag for an order, false by default.
 */
package com.syvenia.wepaymoney.model.result

class OrderEventItem {

    var isCompleted = false
}
