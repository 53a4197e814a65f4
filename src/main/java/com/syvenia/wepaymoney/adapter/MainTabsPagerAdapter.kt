/*
 * Supplies the main screen's tab pages to a ViewPager. getItem builds a new fragment for each
 * MainTab position. instantiateItem records each MainTabFragment the pager actually attaches, so
 * other code can reach the live page through getFragment. The page count comes from
 * MainTab.tabsCount.
 */
package com.syvenia.wepaymoney.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import com.syvenia.wepaymoney.common.MainTab
import com.syvenia.wepaymoney.contracts.factory.IMainTabsFactory
import com.syvenia.wepaymoney.fragment.BalanceFragment
import com.syvenia.wepaymoney.fragment.CompletedOrdersFragment
import com.syvenia.wepaymoney.fragment.NewOrdersFragment
import com.syvenia.wepaymoney.fragment.base.MainTabFragment

class MainTabsPagerAdapter(private val fm: FragmentManager,
                           private val factory: IMainTabsFactory) : FragmentStatePagerAdapter(fm) {

    private val fragments: MutableMap<Int, MainTabFragment> = mutableMapOf()

    /**
     * The superclass calls this only when it has no fragment for the position to reuse or restore.
     * Any position other than the three MainTab constants yields null.
     */
    override fun getItem(position: Int): Fragment? {
        return when(position){
            MainTab.newOrdersTabPosition -> NewOrdersFragment()
            MainTab.completedOrdersPosition -> CompletedOrdersFragment()
            MainTab.accountBalancePosition -> BalanceFragment()
            else -> null
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass may return a restored fragment instead of one built by getItem, so the
        // map is filled here with the instance actually shown.
        val createdFragment = super.instantiateItem(container, position)
        if(createdFragment is MainTabFragment){
            fragments[position] = createdFragment
        }
        return createdFragment
    }

    /**
     * Returns null until the pager has instantiated the page at pos.
     */
    fun getFragment(pos: Int): MainTabFragment? { return fragments[pos] }

    override fun getCount(): Int { return MainTab.tabsCount }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }
}
