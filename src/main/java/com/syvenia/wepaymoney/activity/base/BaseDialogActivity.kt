/*
 * Plain `Activity` base that flags itself destroyed after `super.onDestroy` returns.
 */
package com.syvenia.wepaymoney.activity.base

import android.app.Activity

open class BaseDialogActivity : Activity() {
    var isActivityDestroyed : Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        isActivityDestroyed = true
    }
}
