/*
 * Loads order history from the balance web service and exposes it to a bound view as items and a
 * visual state. startCommand only fetches. refreshCommand fetches and then runs
 * refreshCompletedCommand.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.common.TransactionsVisualState
import com.syvenia.wepaymoney.contracts.service.IBalanceWebService
import com.syvenia.wepaymoney.model.result.OrderHistoryItem
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

class TransactionsViewModel(private val propertyNotifier: INotifyPropertyChanged, private val balanceWebService: IBalanceWebService)
    : ViewModelBase() {
    /**
     * Must be assigned before refreshCommand runs, because it is lateinit and reading it earlier
     * throws.
     */
    lateinit var refreshCompletedCommand: ICommand<Any>

    val startCommand: ICommand<*> = RelayCommand<Any?> { requestTransactions() }
    val refreshCommand: ICommand<*> = RelayCommand<Any?> { requestTransactions { refreshCompletedCommand.execute() } }

    var items by notifier(listOf<OrderHistoryItem>(), propertyNotifier)
    var visualState by notifier(TransactionsVisualState.Message, propertyNotifier)
    /**
     * Only a successful response replaces items and switches to List. A failure leaves both as
     * they were, but onComplete still runs, so a refresh is always signalled as finished.
     */
    private fun requestTransactions(onComplete: () -> Unit = {}) {
        balanceWebService.getOrdersHistory { r ->
            if (r.isSuccessful) {
                items = r.result.data
                visualState = TransactionsVisualState.List
            }
            onComplete()
        }
    }
}
