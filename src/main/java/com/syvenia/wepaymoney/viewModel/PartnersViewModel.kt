/*
 * Fetches the user's referral link and referral amount when started and hands the link to the
 * share service. Both are notifying properties, so the view shows them once the response arrives.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.contracts.service.IBalanceWebService
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.IShareService
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

class PartnersViewModel(private val propertyNotifier: INotifyPropertyChanged,
                        private val shareService: IShareService,
                        internal val balanceWebService: IBalanceWebService,
                        internal val messageBoxService: IMessageBoxService,
                        internal val messageService: IMessageService)  : ViewModelBase(){
    /**
     * Keeps its empty default until a referral request succeeds.
     */
    var partnersUrl: String by notifier("",  propertyNotifier)

    var refAmount: Double by notifier(0.0,  propertyNotifier)

    /**
     * Each run sends a new request; a failure shows an OK box and keeps the last url and amount.
     */
    val startCommand: ICommand<Any> = RelayCommand<Any?>( {
        balanceWebService.getReferral { r ->
            if (r.isSuccessful) {
                partnersUrl = r.result.data.url
                refAmount = r.result.data.refAmount
            }
            else {
                messageBoxService.showOkMessageBox("", messageService.referralRequestErrorMessage, {})
            }
        }
    })

    /**
     * Shares whatever partnersUrl holds when the command runs, so it reflects the most recent
     * successful start.
     */
    val shareCommand: ICommand<Any> = RelayCommand<Any?>( {
        shareService.sharePartners(partnersUrl)
    })

}
