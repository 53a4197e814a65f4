/*
 * Holds a top-level minimum amount of 15 and two read-only method names whose texts equal the
 * BalanceVisualState entry names.
 */
package com.syvenia.wepaymoney.common

const val AmountMin = 15

object AmountMethod
{
    private var WebMoney: String
    private var Mobile: String

    init
    {
        WebMoney = "WebMoney"
        Mobile = "Mobile"
    }

    val webMoney: String
        get() = WebMoney

    val mobile: String
        get() = Mobile
}
