/*
 * Reads the current Activity, possibly null, by calling the supplied function each time.
 */
package com.syvenia.wepaymoney.model.platform

import android.app.Activity

class ActivityReceiver(private val activityProxy : ()->Activity?){

    val foregroundActivity: Activity? get() = activityProxy()

}
