/*
 * Runs the main screen: three tabs tied to a view pager, a navigation drawer, and a snackbar
 * helper. onCreate inflates the layout, then wires tabs, pager and drawer in that order. The tabs
 * factory is shared by the tab headers and the pager adapter, and both are created lazily on first
 * use. Picking a tab moves the pager and refreshes the fragment at that position, as does the
 * drawer's refresh item. Settings and logout are left to commands on the view model, which is
 * resolved with a notifier that reports whether the activity is still alive.
 */
package com.syvenia.wepaymoney.activity

import android.content.Context
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.BaseActivity
import com.syvenia.wepaymoney.activity.management.getAccountBalanceTab
import com.syvenia.wepaymoney.activity.management.getCompletedOrdersTab
import com.syvenia.wepaymoney.activity.management.getOrdersTab
import com.syvenia.wepaymoney.adapter.MainTabsPagerAdapter
import com.syvenia.wepaymoney.contracts.factory.IMainTabsFactory
import com.syvenia.wepaymoney.viewModel.MainViewModel
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity()
{
    private val tabsFactory: IMainTabsFactory by lazy {
        serviceResolver.resolveMainTabsFactory()
    }

    private val pagerAdapter: MainTabsPagerAdapter by lazy {
        MainTabsPagerAdapter(supportFragmentManager, tabsFactory)
    }

    private val viewModel: MainViewModel by lazy {
        // Lazy, so notifier, declared further down, is already initialized by the time the view
        // model is first used.
        viewModelResolver.resolveMainViewModel(notifier)
    }



    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupLayout()
    }

    private fun setupLayout()
    {
        setupTabsLayout()
        setupViewPager()
        setupNavigationMenu()

        // Closes the drawer so the screen opens on the tab content.
        drawerLayout.closeDrawer(Gravity.START)
    }

    private fun setupNavigationMenu()
    {
        navigationView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener
        {
            override fun onNavigationItemSelected(item: MenuItem): Boolean
            {
                // Items with any other id do nothing, but they still close the drawer and count as
                // handled.
                when (item.itemId)
                {
                    R.id.nav_refresh -> refreshCurrentFragment()
                    R.id.nav_setting -> viewModel.goToSettingsCommand.execute()
                    R.id.nav_logout -> viewModel.logoutCommand.execute()

                    else -> {}
                }

                drawerLayout.closeDrawer(Gravity.START)
                // Returning true marks the tapped item as selected in the navigation view.
                return true
            }

        })
    }

    private fun refreshCurrentFragment()
    {
        // Reads the position from the tab layout, not the pager, so it follows the most recent tab
        // selection.
        val position = mainTabLayout.selectedTabPosition

        // If the adapter has no fragment for that position, nothing is refreshed.
        pagerAdapter.getFragment(position)?.refresh()
    }



    override fun onCreateOptionsMenu(menu: Menu?) : Boolean
    {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        // Consume the hardware menu key
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    private fun setupTabsLayout()
    {
        mainTabLayout.addTab(getOrdersTab(tabsFactory))
        mainTabLayout.addTab(getCompletedOrdersTab(tabsFactory))
        mainTabLayout.addTab(getAccountBalanceTab(tabsFactory))

        // Registered after the tabs are added, so the automatic selection of the first tab does
        // not run tabListener.
        mainTabLayout.setOnTabSelectedListener(tabListener)
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener
    {
        override fun onTabSelected(tab: TabLayout.Tab?)
        {
            // The pager follows the tab. This class sets no listener that moves the tab when the
            // pager changes.
            mainViewPager.currentItem = tab!!.position
            refreshCurrentFragment()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) { }

        override fun onTabReselected(tab: TabLayout.Tab?) { }
    }

    private fun setupViewPager()
    {
        mainViewPager.adapter = pagerAdapter
    }

    private val notifier = object : INotifyPropertyChanged
    {
        override fun canNotify(): Boolean
        {
            // Returns false once the activity is destroyed, so the view model stops sending
            // changes to it.
            return !isAppCompatDestroyed
        }

        override fun propertyChanged(propertyName: String)
        {

        }
    }

    fun showSnackbarMessage(message: String)
    {
        // Hides the soft keyboard first, so the message shows on a screen with no keyboard open.
        closeKeyboard()
        getErrorSnackbar(main_layout, message, Snackbar.LENGTH_LONG).show()
    }

    private fun closeKeyboard()
    {
        if (this.currentFocus != null)
        {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The window token comes from the focused view, which was checked for null just above.
            imm.hideSoftInputFromWindow(this.currentFocus.windowToken, 0)
        }
    }
}
