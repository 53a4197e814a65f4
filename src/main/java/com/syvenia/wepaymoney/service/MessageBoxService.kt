/*
 * Shows modal alert dialogs on whichever activity ActivityReceiver reports as being in the
 * foreground, and passes button clicks back to the caller's lambdas. When no activity is in the
 * foreground, both methods return without showing anything, so the callbacks never run and a
 * caller waiting on them gets no answer.
 */
package com.syvenia.wepaymoney.service

import android.app.AlertDialog
import android.content.Context

import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.model.platform.ActivityReceiver

class MessageBoxService(
        private val activityReceiver: ActivityReceiver
) : IMessageBoxService {

    override fun showOkMessageBox(title: String, message: String, onOk: () -> Unit) {
        if (activityReceiver.foregroundActivity != null) {
            AlertDialog.Builder(activityReceiver.foregroundActivity as Context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        onOk()
                    }
                    .show()
        }
    }

    /**
     * The repeat and cancel labels are fixed literals, not resources. Only the button listeners
     * are set, so cancelling the dialog without pressing a button, for example with the back key,
     * runs neither onRepeat nor onCancel.
     */
    override fun showRepeatMessageBox(title: String, message: String, onRepeat: () -> Unit, onCancel: () -> Unit) {
        if (activityReceiver.foregroundActivity != null) {
            AlertDialog.Builder(activityReceiver.foregroundActivity as Context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Повторить") { _, _ ->
                        onRepeat()
                    }
                    .setNegativeButton("Отмена") { _, _ ->
                        onCancel()
                    }
                    .show()
        }
    }
}
