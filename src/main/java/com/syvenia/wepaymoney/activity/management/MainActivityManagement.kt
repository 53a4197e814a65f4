/*
 * Builds the main screen's tabs. Each function creates a new tab from the main tab layout and
 * labels it through the tabs factory using the matching MainTab position. It then sets the tab's
 * icon from a drawable resource.
 */
package com.syvenia.wepaymoney.activity.management

import android.support.design.widget.TabLayout

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.common.MainTab
import com.syvenia.wepaymoney.contracts.factory.IMainTabsFactory
import com.syvenia.wepaymoney.util.getDrawableFromResource

fun MainActivity.getOrdersTab(tabsFactory: IMainTabsFactory) : TabLayout.Tab
{
    // newTab only creates the tab. The caller still has to add it to the layout.
    val tab = (this.findViewById(R.id.mainTabLayout) as TabLayout).newTab()
    // The label is fetched by the new-orders position constant, not by the tab's index in the
    // layout.
    tab.text = tabsFactory.getFragmentLabel(MainTab.newOrdersTabPosition)
    tab.setIcon(getDrawableFromResource(R.drawable.tab_dark_new_order ))

    return tab
}

fun MainActivity.getCompletedOrdersTab(tabsFactory: IMainTabsFactory) : TabLayout.Tab
{
    val tab = (this.findViewById(R.id.mainTabLayout) as TabLayout).newTab()
    tab.text = tabsFactory.getFragmentLabel(MainTab.completedOrdersPosition)
    tab.setIcon(getDrawableFromResource(R.drawable.tab_dark_completed_order))

    return tab
}

fun MainActivity.getAccountBalanceTab(tabsFactory: IMainTabsFactory) : TabLayout.Tab
{
    val tab = (this.findViewById(R.id.mainTabLayout) as TabLayout).newTab()
    tab.text = tabsFactory.getFragmentLabel(MainTab.accountBalancePosition)
    tab.setIcon(getDrawableFromResource(R.drawable.tab_dark_ballance))

    return tab
}
