/*
 * Loads a registration page for the device ID from the launching intent into a WebView. Its start
 * button opens LoginActivity in a fresh task.
 */
package com.syvenia.wepaymoney.activity

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.BaseActivity
import com.syvenia.wepaymoney.common.Navigation

public class ActivityRegistrationSuccess: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_registration_success)

        // The launching intent must carry extras under the Navigation.deviceId key; the value is
        // appended unchanged to the page address.
        val deviceId = intent.extras.getString(Navigation.deviceId)

        (findViewById(R.id.regWebView) as WebView).settings.loadWithOverviewMode = true
        (findViewById(R.id.regWebView) as WebView).settings.useWideViewPort = true

        (findViewById(R.id.regWebView) as WebView).loadUrl("https://registration.example/executor/register/mobile/" + deviceId)

        (findViewById(R.id.startButton) as Button).setOnClickListener {
            val loginIntent = Intent(this, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its task, so
            // Back from the login screen does not return here.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(loginIntent)
        }
    }
}
