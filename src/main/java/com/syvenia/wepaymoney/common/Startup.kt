/*
 * Three startup outcomes declared as Login, Main, Close; their ordinals follow that order.
 */
package com.syvenia.wepaymoney.common

enum class Startup
{
    Login, Main, Close
}
