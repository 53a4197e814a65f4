/*
 * Two display states for the balance view: WebMoney or Mobile.
 */
package com.syvenia.wepaymoney.common

enum class BalanceVisualState
{
    WebMoney, Mobile
}
