/*
 * Runs startup synchronously and returns the resulting Startup value to the caller.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.wepaymoney.common.Startup

interface IStartupService {

    fun startup() : Startup
}
