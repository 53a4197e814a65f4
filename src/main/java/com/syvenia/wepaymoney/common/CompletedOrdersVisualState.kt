/*
 * Completed-orders screen shows either a List or a Message at a time.
 */
package com.syvenia.wepaymoney.common

enum class CompletedOrdersVisualState
{
    List, Message
}
