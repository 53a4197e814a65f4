/*
 * Shows a list of new orders bound to a view model, which reports changes back through a
 * property-change listener that rebuilds the list, switches between list and message layouts, or
 * drives the progress bar. The view model is created lazily, on first use, with that listener. Its
 * start command runs once the view exists and the tab is visible, whichever happens last.
 * Pull-to-refresh and the refresh override run its refresh command, and the view model is cleaned
 * up when the fragment is destroyed.
 */
package com.syvenia.wepaymoney.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.adapter.NewOrderAdapter
import com.syvenia.wepaymoney.common.NewOrdersVisualState
import com.syvenia.wepaymoney.fragment.base.MainTabFragment
import com.syvenia.wepaymoney.fragment.management.listVisualState
import com.syvenia.wepaymoney.fragment.management.messageVisualState
import com.syvenia.wepaymoney.fragment.management.setupScroll
import com.syvenia.wepaymoney.viewModel.NewOrdersViewModel
import kotlinx.android.synthetic.main.fragment_new_orders.*

class NewOrdersFragment : MainTabFragment() {

    // Fragment state
    private var fragmentView: View? = null
    // Together with isVisibleToUser, this flag gates the start command, which runs only when both
    // are true and is checked from each of the two callbacks that set them.
    private var isViewCreated = false
    private var isVisibleToUser = false


    private val propertyNotifier = object : INotifyPropertyChanged {
        override fun canNotify(): Boolean {
            return !isDestroyed
        }

        override fun propertyChanged(propertyName: String) {

            // Compares against the view model's Kotlin property names, so renaming a property
            // there keeps these branches matching, and any name that matches none is ignored.
            if (propertyName == NewOrdersViewModel::newOrders.name) {
                refreshList()
            } else if (propertyName == NewOrdersViewModel::visualState.name) {
                visualState()
            } else if (propertyName == NewOrdersViewModel::isBusy.name) {
                smoothProgress(viewModel.isBusy)
            }

        }

    }

    private val viewModel: NewOrdersViewModel by lazy {
        viewModelResolver.resolveNewOrdersViewModel(propertyNotifier)
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // the inflated view is kept and reused on later calls
        if (fragmentView == null) {
            fragmentView = inflater!!.inflate(R.layout.fragment_new_orders, container, false)
        }

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLayout()
        setupRefreshLayout()

        // set state & fire start command
        isViewCreated = true
        if (isVisibleToUser) viewModel.startCommand.execute()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // set state & fire start command once the view exists
        this.isVisibleToUser = isVisibleToUser
        // For example, if the hint turns true before onViewCreated, this does nothing and
        // onViewCreated runs the start command instead, while each later visible hint runs it
        // again.
        if (isVisibleToUser && isViewCreated) viewModel.startCommand.execute()
    }

    override fun refresh() {
        viewModel.refreshCommand.execute()
    }

    private fun setupLayout() {
        setupScroll()

        // progress
        smoothPgoressBar.progressiveStop()

        // list
        newOrdersListView.setOnItemClickListener { _, _, position, _ ->
            viewModel.itemSelectedCommand.execute(position)
        }

        // Set here, after the views exist, because the callback touches the refresh layout and the
        // progress bar.
        viewModel.refreshCompletedCommand = RelayCommand<Any?>({
            mainRefreshLayout.isRefreshing = false
            smoothProgress(false)
        })
    }

    private fun setupRefreshLayout() {
        mainRefreshLayout.setOnRefreshListener {
            // The built-in spinner is hidden at once, and the progress bar shows the activity
            // instead.
            mainRefreshLayout.isRefreshing = false
            smoothProgress(true)
            viewModel.refreshCommand.execute()
        }
    }

    private fun refreshList() {
        // Each change builds a new adapter over the current list instead of updating the existing
        // one.
        newOrdersListView.adapter = NewOrderAdapter(activity!!, viewModel.newOrders)
    }

    private fun smoothProgress(isBusy: Boolean) {
        if (isBusy) {
            smoothPgoressBar.isIndeterminate = true
            smoothPgoressBar.progressiveStart()
        } else {
            smoothPgoressBar.isIndeterminate = false
            smoothPgoressBar.progressiveStop()
        }
    }

    private fun visualState() {
        // Any state other than List or Message leaves the layout as it is.
        if (viewModel.visualState == NewOrdersVisualState.List)
            listVisualState()
        if (viewModel.visualState == NewOrdersVisualState.Message)
            messageVisualState()
    }

    override fun onDestroy() {
        // The view model is released before the base class finishes destruction.
        viewModel.cleanup()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
