/*
 * Shows the transaction list and lets the view model drive it through notifier, which rebuilds the
 * list adapter when items change and switches between list and message layouts when visualState
 * changes. Each resume runs the start command, and a pull-to-refresh runs the refresh command,
 * with the spinner staying on until the view model calls refreshCompletedCommand.
 */
package com.syvenia.wepaymoney.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ListView
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.BaseActivity
import com.syvenia.wepaymoney.activity.management.setListVisualState
import com.syvenia.wepaymoney.activity.management.setMessageVisualState
import com.syvenia.wepaymoney.adapter.TransactionsAdapter
import com.syvenia.wepaymoney.common.TransactionsVisualState
import com.syvenia.wepaymoney.viewModel.TransactionsViewModel

class TransactionsActivity : BaseActivity() {

    /**
     * Lazy so the view model is resolved on first use in setupLayout, after notifier below is
     * initialized; an eager initializer would run first and pass null.
     */
    private val viewModel by lazy {
        viewModelResolver.resolveTransactionsViewModel(this.notifier)
    }

    private val notifier  = object: INotifyPropertyChanged {
        // Reports false once the activity is destroyed, when its views can no longer be updated.
        override fun canNotify() = !isAppCompatDestroyed
        override fun propertyChanged(propertyName: String) {
            // Compares against the view model's own property names, so renaming those properties
            // keeps these checks matching.
            if (propertyName == TransactionsViewModel::items.name) {
                refreshList()
            }
            if (propertyName == TransactionsViewModel::visualState.name){
                setVisualState()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transactions)
        setupLayout()
    }

    private fun setupLayout(){
        listViewHeader()

        findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).setOnRefreshListener{
            findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).isRefreshing = true
            viewModel.refreshCommand.execute()
        }

        // Handed to the view model so it can turn the spinner off when a refresh ends.
        viewModel.refreshCompletedCommand = RelayCommand<Any?>({
            findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).isRefreshing = false
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate.
        viewModel.startCommand.execute()
    }

    private fun refreshList() {
        // A new adapter over the current items is built on each items change.
        findViewById<ListView>(R.id.transactionsListView).adapter = TransactionsAdapter(this, viewModel.items)
    }

    private fun listViewHeader(){

    }

    /**
     * Any state other than List or Message leaves the layout unchanged.
     */
    private fun setVisualState(){
        if (viewModel.visualState == TransactionsVisualState.List){
            this.setListVisualState()
        }
        if (viewModel.visualState == TransactionsVisualState.Message){
            this.setMessageVisualState()
        }
    }
}
