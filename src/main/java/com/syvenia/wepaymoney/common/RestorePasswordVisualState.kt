/*
 * Restore-password screen state, either Normal or Success; no failure state is defined.
 */
package com.syvenia.wepaymoney.common

enum class RestorePasswordVisualState
{
    Normal, Success
}
