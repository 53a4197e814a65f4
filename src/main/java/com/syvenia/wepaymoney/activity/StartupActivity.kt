/*
 * Routing screen with no layout: it asks the startup service where to go, opens the login or main
 * activity, then finishes itself.
 */
package com.syvenia.wepaymoney.activity

import android.content.Intent
import android.os.Bundle
import com.syvenia.wepaymoney.activity.base.BaseActivity
import com.syvenia.wepaymoney.common.Startup

class StartupActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val startupValue = serviceResolver.resolveStartupService().startup()

        // Login is checked first, and true here skips the second when, so at most one screen is
        // started.
        val switchNavigate: Boolean = when(startupValue) {
            Startup.Login -> { this.navigate(LoginActivity::class.java); true }
            else -> false
        }

        if (!switchNavigate) {
            when (startupValue) {
                Startup.Main -> {
                    this.navigate(MainActivity::class.java)
                }
                else -> {}
            }
        }

        // Runs for every outcome, so for any other value the activity just closes.
        this.finish()
    }

    private fun <T> navigate(navigationClass: Class<T>) {
        startActivity(Intent(this, navigationClass))
    }

}
