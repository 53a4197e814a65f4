package com.syvenia.wepaymoney.service

import com.syvenia.wepaymoney.contracts.service.IAppLaunchService
import com.syvenia.wepaymoney.model.platform.ActivityReceiver

class AppLaunchService(private val activityReceiver: ActivityReceiver) : IAppLaunchService {

    override fun launchAppAsync(appId: String, onComplete: (Boolean) -> Unit) {

        val packageManager = activityReceiver.foregroundActivity?.packageManager

        // Any exception while launching, or no foreground activity, reports false to the callback
        // instead of propagating.
        try {
            val intent = packageManager?.getLaunchIntentForPackage(appId)
            activityReceiver.foregroundActivity!!.startActivity(intent)
            onComplete(true)

        } catch (e: Exception) {
            onComplete(false)

        }

    }
}
