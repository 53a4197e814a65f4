/*
 * Fixed indices for the three main tabs, assigned once in init and readable only through getters.
 */
package com.syvenia.wepaymoney.common

object MainTab
{
    private val NewOrdersTabPosition: Int
    private var CompletedOrdersPosition: Int
    private var AccountBalancePosition: Int
    private var TabsCount: Int

    init
    {
        NewOrdersTabPosition = 0
        CompletedOrdersPosition = 1
        AccountBalancePosition = 2

        // Equals the number of positions above; positions run from 0 to TabsCount - 1, so 3 gives
        // indices 0, 1 and 2.
        TabsCount = 3
    }

    val newOrdersTabPosition: Int
        get() = NewOrdersTabPosition

    val completedOrdersPosition: Int
        get() = CompletedOrdersPosition

    val accountBalancePosition: Int
        get() = AccountBalancePosition

    val tabsCount: Int
        get() = TabsCount
}
