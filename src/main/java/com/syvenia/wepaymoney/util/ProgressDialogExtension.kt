/*
 * Shows or dismisses a ProgressDialog according to a busy flag.
 */
package com.syvenia.wepaymoney.util

import android.app.ProgressDialog

fun ProgressDialog.progressDialogAppearance(isBusy: Boolean) {
     if(isBusy) show() else dismiss()
}
