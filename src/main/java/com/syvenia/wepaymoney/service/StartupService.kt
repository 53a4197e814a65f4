/*
 * Chooses where the app starts from the current foreground activity and the sign-in state.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.wepaymoney.activity.StartupActivity
import com.syvenia.wepaymoney.common.Startup
import com.syvenia.wepaymoney.contracts.service.ISettingsService
import com.syvenia.wepaymoney.contracts.service.IStartupService
import com.syvenia.wepaymoney.model.platform.ActivityReceiver

class StartupService(
    private val activityReceiver: ActivityReceiver,
    private val settingsService: ISettingsService) : IStartupService {

    /**
     * Order matters here: an already open StartupActivity gives Close even for a signed-in user;
     * otherwise a logged-in user gets Main and everyone else gets Login.
     */
    override fun startup(): Startup {
        return if (isStartupAlreadyOpen()) Startup.Close
        else if (settingsService.isLoggedIn) Startup.Main
        else Startup.Login
    }

    private fun isStartupAlreadyOpen(): Boolean {
        return activityReceiver.foregroundActivity is StartupActivity
    }
}
