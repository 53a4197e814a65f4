/*
 * Maps main tab fragments to integer positions and back, and gives a text label for each position;
 * the fragment lookup may return null.
 */
package com.syvenia.wepaymoney.contracts.factory

import com.syvenia.wepaymoney.fragment.base.MainTabFragment

interface IMainTabsFactory {

    fun getPositionByType(fragment: MainTabFragment): Int

    fun getMainFragment(position: Int): MainTabFragment?
    fun getFragmentLabel(position: Int): String
}
