/*
 * Reports whether any network the ConnectivityManager knows about is in the CONNECTED state. It
 * uses the per-Network API from Lollipop on and the older NetworkInfo array before that. Any
 * exception during the check gives false instead of being thrown to the caller.
 */
package com.syvenia.kotlinframework.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build

object InternetConnection {
    fun isInternetAvailable(context: Context): Boolean {
        var result = false
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // From API 21 each Network is looked up on its own; a null NetworkInfo fails the
            // safe-call comparison and counts as not connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val networks = cm.allNetworks
                for (network in networks) {
                    val networkInfo = cm.getNetworkInfo(network)
                    if (networkInfo?.state == NetworkInfo.State.CONNECTED) {
                        result = true
                        break
                    }
                }
            } else {
                // The first CONNECTED entry ends the scan; a null or empty array leaves result
                // false.
                if (cm.allNetworkInfo != null) {
                    for (info in cm.allNetworkInfo) {
                        if (info.state == NetworkInfo.State.CONNECTED) {
                            result = true
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            result = false
        }
        return result
    }
}
