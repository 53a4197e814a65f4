/*
 * Maps a tab position to its fragment and localized label, and a fragment back to its position,
 * all keyed by the MainTab position constants. An unknown position gives null or an empty label,
 * and an unknown fragment type gives -1.
 */
package com.syvenia.wepaymoney.factory

import com.syvenia.wepaymoney.common.MainTab
import com.syvenia.wepaymoney.contracts.factory.IMainTabsFactory
import com.syvenia.wepaymoney.contracts.service.ILocalizationService
import com.syvenia.wepaymoney.fragment.BalanceFragment
import com.syvenia.wepaymoney.fragment.CompletedOrdersFragment
import com.syvenia.wepaymoney.fragment.NewOrdersFragment
import com.syvenia.wepaymoney.fragment.base.MainTabFragment

class MainTabsFactory(private val localizationService: ILocalizationService) : IMainTabsFactory {

    /**
     * Each call builds a new fragment instance, so callers needing the same instance again must
     * keep their own reference.
     */
    override fun getMainFragment(position: Int): MainTabFragment? {
        return when (position) {
            MainTab.newOrdersTabPosition -> NewOrdersFragment()
            MainTab.completedOrdersPosition -> CompletedOrdersFragment()
            MainTab.accountBalancePosition -> BalanceFragment()
            else -> null
        }
    }

    override fun getFragmentLabel(position: Int): String {
        return when (position) {
            MainTab.newOrdersTabPosition -> localizationService.newOrdersLabel
            MainTab.completedOrdersPosition -> localizationService.completedOrdersLabel
            MainTab.accountBalancePosition -> localizationService.balanceLabel
            else -> ""
        }
    }

    /**
     * Matches on runtime type, so a subclass of one of these fragments maps to that fragment's
     * position.
     */
    override fun getPositionByType(fragment: MainTabFragment): Int {
        return when (fragment) {
            is NewOrdersFragment -> MainTab.newOrdersTabPosition
            is CompletedOrdersFragment -> MainTab.completedOrdersPosition
            is BalanceFragment -> MainTab.accountBalancePosition
            else -> -1
        }
    }
}
