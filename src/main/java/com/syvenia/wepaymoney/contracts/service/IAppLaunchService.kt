/*
 * Launches an app by its string id asynchronously and reports a Boolean outcome through a
 * callback.
 */
package com.syvenia.wepaymoney.contracts.service

interface IAppLaunchService {

    fun launchAppAsync(appId: String, onComplete: (Boolean) -> Unit)
}
