/*
 * Declares one factory method per screen view model. Each method takes an INotifyPropertyChanged
 * and returns a concrete view model class rather than an interface, so callers depend directly on
 * those classes. Adding a screen means adding a method here and to every implementation.
 */
package com.syvenia.wepaymoney.contracts

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.viewModel.AmountMethodViewModel
import com.syvenia.wepaymoney.viewModel.BalanceViewModel
import com.syvenia.wepaymoney.viewModel.ComplaintViewModel
import com.syvenia.wepaymoney.viewModel.CompletedOrdersViewModel
import com.syvenia.wepaymoney.viewModel.LoginViewModel
import com.syvenia.wepaymoney.viewModel.MainViewModel
import com.syvenia.wepaymoney.viewModel.NewOrdersViewModel
import com.syvenia.wepaymoney.viewModel.OrderInfoViewModel
import com.syvenia.wepaymoney.viewModel.PartnersViewModel
import com.syvenia.wepaymoney.viewModel.RegistrationViewModel
import com.syvenia.wepaymoney.viewModel.RestorePasswordViewModel
import com.syvenia.wepaymoney.viewModel.TransactionsViewModel

interface IViewModelResolver {
    /**
     * Every method takes only the notify argument, so anything else a view model needs has to come
     * from the implementation or from that passed object.
     */
    fun resolveBalanceViewModel(notify: INotifyPropertyChanged): BalanceViewModel
    fun resolveMainViewModel(notify: INotifyPropertyChanged): MainViewModel
    fun resolveNewOrdersViewModel(notify: INotifyPropertyChanged): NewOrdersViewModel
    fun resolveAmountMethodViewModel(notify: INotifyPropertyChanged): AmountMethodViewModel
    fun resolveLoginViewModel(notify: INotifyPropertyChanged): LoginViewModel
    fun resolveRegistrationViewModel(notify: INotifyPropertyChanged): RegistrationViewModel
    fun resolveRestorePasswordViewModel(notify: INotifyPropertyChanged): RestorePasswordViewModel
    /**
     * No order id is passed here, so the order a new OrderInfoViewModel shows has to reach it some
     * other way than through this call.
     */
    fun resolveOrderInfoViewModel(notify: INotifyPropertyChanged): OrderInfoViewModel
    fun resolveTransactionsViewModel(notify: INotifyPropertyChanged): TransactionsViewModel
    fun resolveComplaintViewModel(notify: INotifyPropertyChanged): ComplaintViewModel
    fun resolvePartnersViewModel(notify: INotifyPropertyChanged): PartnersViewModel
    fun resolveCompletedOrdersViewModel(notify: INotifyPropertyChanged): CompletedOrdersViewModel
}
