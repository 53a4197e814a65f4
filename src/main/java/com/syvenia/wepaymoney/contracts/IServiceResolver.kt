/*
 * Declares a lookup with one method each for the main tabs factory, the localization service and
 * the startup service.
 */
package com.syvenia.wepaymoney.contracts

import com.syvenia.wepaymoney.contracts.factory.IMainTabsFactory
import com.syvenia.wepaymoney.contracts.service.ILocalizationService
import com.syvenia.wepaymoney.contracts.service.IStartupService

interface IServiceResolver {
    fun resolveMainTabsFactory(): IMainTabsFactory
    fun resolveLocalizationService(): ILocalizationService
    fun resolveStartupService(): IStartupService
}
