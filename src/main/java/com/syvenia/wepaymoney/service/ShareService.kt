/*
 * Shares a partner link as plain text through the system chooser, started from whatever activity
 * ActivityReceiver reports as being in the foreground.
 */
package com.syvenia.wepaymoney.service

import android.content.Intent
import com.syvenia.wepaymoney.contracts.service.IShareService
import com.syvenia.wepaymoney.model.platform.ActivityReceiver

class ShareService(private val activityReceiver: ActivityReceiver) : IShareService {

    override fun sharePartners(partnersUrl: String) {
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, partnersUrl)
        // With no foreground activity the safe call starts nothing, and the share is dropped
        // without notice.
        activityReceiver.foregroundActivity?.startActivity(Intent.createChooser(intent, null))
    }
}
