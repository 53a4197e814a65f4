/*
 * Shows a titled message box with either a single OK callback, or a pair of repeat and cancel
 * callbacks.
 */
package com.syvenia.wepaymoney.contracts.service

interface IMessageBoxService {

    fun showOkMessageBox(title: String, message: String, onOk: () -> Unit)
    fun showRepeatMessageBox(title: String, message: String, onRepeat: () -> Unit, onCancel: () -> Unit)
}
