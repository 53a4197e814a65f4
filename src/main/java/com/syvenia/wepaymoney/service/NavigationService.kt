/*
 * Starts screens and external links from the activity that ActivityReceiver reports as being in
 * the foreground. Every method quietly does nothing when there is none. In-app screens go through
 * two private navigate overloads: one can reset the whole task, and the other attaches a single
 * parameter in a Bundle. Store pages, redirects and the registration page are opened through
 * ACTION_VIEW intents, so the system picks the app that handles each URI.
 */
package com.syvenia.wepaymoney.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.syvenia.wepaymoney.activity.LoginActivity
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.activity.OrderInfoActivity
import com.syvenia.wepaymoney.activity.PartnersActivity
import com.syvenia.wepaymoney.activity.RegistrationActivity
import com.syvenia.wepaymoney.activity.RestorePasswordActivity
import com.syvenia.wepaymoney.activity.SettingsActivity
import com.syvenia.wepaymoney.activity.TransactionsActivity
import com.syvenia.wepaymoney.common.Navigation
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.model.configuration.OrderInfoConfiguration
import com.syvenia.wepaymoney.model.platform.ActivityReceiver
import com.syvenia.wepaymoney.model.result.OrderItem

import java.io.Serializable

class NavigationService(
        private val activityReceiver: ActivityReceiver
) : INavigationService {

    /**
     * The order's googleID is appended to these prefixes to form a store details link. The market
     * scheme targets an installed store app, and the web form is the fallback used by
     * goToGooglePlay.
     */
    private val MarketAppUri = "market://details?id="
    private val MarketWebUri = "http://play.google.com/store/apps/details?id="

    override fun goToLogin() = navigate(LoginActivity::class.java)

    override fun goToLogin(clearAll: Boolean) = navigate(LoginActivity::class.java, clearAllPrevious = clearAll)

    override fun goToMain(clearAll: Boolean) = navigate(MainActivity::class.java, clearAllPrevious = clearAll)

    override fun goToRegistration() = navigate(RegistrationActivity::class.java)

    override fun goToRestorePasswordActivity() = navigate(RestorePasswordActivity::class.java)

    override fun goToOrderInfo(configuration: OrderInfoConfiguration)
            = navigate(OrderInfoActivity::class.java, configuration, Navigation.orderInfo)

    override fun goToTransactions()
            = navigate(TransactionsActivity::class.java)

    override fun goToPartners() = navigate(PartnersActivity::class.java)

    override fun goToSettings() = navigate(SettingsActivity::class.java)

    /**
     * deviceId is appended as the last path segment of the registration URL, and the page is
     * opened in whatever app handles viewing that URI.
     */
    override fun goToRegistrationSuccess(deviceId: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/executor/register/mobile/$deviceId"))
        val foregroundActivity = activityReceiver.foregroundActivity
        if(foregroundActivity != null){
            foregroundActivity.startActivity(browserIntent)
        }
    }

    /**
     * clearPrevious is never set by the callers in this class, so only clearAllPrevious changes
     * the behaviour here, and it does so through goToLogin(Boolean) and goToMain.
     */
    private fun <T> navigate(
            navigationClass: Class<T>,
            clearPrevious: Boolean = false,
            clearAllPrevious: Boolean = false
    ) {
        val currentActivity = activityReceiver.foregroundActivity ?: return

        val intent = Intent(currentActivity, navigationClass)

        if (clearAllPrevious) {
            // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, which
            // leaves the target as the only screen. After goToMain(true) from login, for example,
            // the back key cannot return to the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        currentActivity?.startActivity(intent)
        // finish runs after startActivity, so the current screen leaves the back stack only once
        // the next one has been requested.
        if (clearPrevious) currentActivity?.finish()
    }

    override fun goToGooglePlay(orderItem: OrderItem) {
        val currentActivity = activityReceiver.foregroundActivity
        // A non-empty searchWord takes priority over googleID. It produces a store search limited
        // to apps instead of a details page. When searchWord is null or empty, the details page
        // for googleID is used.
        val googlePlayMarketUrl =
                if (orderItem.searchWord.isNullOrEmpty()) "$MarketAppUri${orderItem.googleID}"
                else "${"market://search?q="}${orderItem.searchWord}${"&c=apps"}"

        val googlePlayWebUrl =
                if (orderItem.searchWord.isNullOrEmpty()) "$MarketWebUri${orderItem.googleID}"
                else "${"http://play.google.com/store/search?q="}${orderItem.searchWord}${"&c=apps"}"

        // Fall back to the web store when no market app can handle the link
        try {
            currentActivity?.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayMarketUrl)))
        } catch (e: ActivityNotFoundException) {
            currentActivity?.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayWebUrl)))
        }
    }

    override fun goToRedirect(orderItem: OrderItem) {
        // Null or empty redirect links are ignored, so no intent is started and the user stays on
        // the current screen.
        if(!orderItem.redirectLink.isNullOrEmpty()){
            val currentActivity = activityReceiver.foregroundActivity
            currentActivity?.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(orderItem.redirectLink))
            )
        }
    }

    /**
     * This overload never adds clear-task flags. It places one optional parameter under
     * parameterKey, which the target activity reads back from its intent extras.
     */
    private fun <T> navigate(
            navigationClass: Class<T>,
            parameter: Any?,
            parameterKey: String,
            clearPrevious: Boolean = false
    ) {
        val currentActivity = activityReceiver.foregroundActivity ?: return

        val intent = Intent(currentActivity, navigationClass)
        val bundle = getParameterBundle(parameter, parameterKey)

        intent.putExtras(bundle)

        currentActivity?.startActivity(intent)
        if (clearPrevious) currentActivity?.finish()
    }

    /**
     * String is tested first even though String is also Serializable, so text is stored with
     * putString and can be read with getString. Any other Serializable is stored with
     * putSerializable. Null and non-serializable values leave the bundle empty, so the target
     * finds nothing under the key.
     */
    private fun getParameterBundle(parameter: Any?, parameterKey: String): Bundle {
        val bundle = Bundle()

        when (parameter) {
            is String -> bundle.putString(parameterKey, parameter)
            is Serializable -> bundle.putSerializable(parameterKey, parameter)
        }

        return bundle
    }
}
