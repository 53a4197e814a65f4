/*
 * Drives a balance screen: it shows the balance fetched from a web service, follows which
 * withdrawal method the account uses (web money or mobile), and runs withdrawals that pass
 * validation and a warning box. startCommand must run before the rest: it sets isStarted,
 * subscribes to method changes and applies the current method, and cleanup clears the flag and
 * drops the subscription. While isStarted is false, balance replies are ignored entirely. The view
 * must assign refreshCompletedCommand and showErrorCommand before refreshing or withdrawing, since
 * both are lateinit and are called without checks.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICleanup
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.common.AmountMethod
import com.syvenia.wepaymoney.common.BalanceVisualState
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IBalanceWebService
import com.syvenia.wepaymoney.contracts.service.ILocalizationService
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IValidationService
import com.syvenia.wepaymoney.contracts.service.IViewModelValidationService
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase
import rx.Subscription

/**
 * Manages properties and behavior of balance page
 */
class BalanceViewModel(notify : INotifyPropertyChanged,
                       private val accountService : IAccountService,
                       private val localizationService : ILocalizationService,
                       private val navigationService : INavigationService,
                       private val balanceWebService : IBalanceWebService,
                       private val messageBoxService: IMessageBoxService,
                       private val messageService : IMessageService,
                       private val validationService : IValidationService,
                       private val viewModelValidationService: IViewModelValidationService) : ViewModelBase(notify), ICleanup {

    /**
     * Checks whether startCommand has already run
     */
    private var isStarted = false

    /**
     * Checks whether amount has already requested
     */
    private var isAmountRequested = false

    /**
     * Subscription to the amount method changes, dropped on cleanup
     */
    private var amountMethodSubscription: Subscription? = null

    /**
     * Occurs when amount refresh completes
     */
    lateinit var refreshCompletedCommand : ICommand<Any>

    /**
     * Occurs when error must be displayed
     */
    lateinit var showErrorCommand : ICommand<String>

    /**
     * Contains user input WebMoney value
     */
    var webMoney = ""

    /**
     * Contains user input mobile phone
     */
    var phone = ""

    /**
     * Starts VM
     */
    val startCommand : ICommand<Any> = RelayCommand<Any?>({
        // The flag turns repeated start calls into no-ops until cleanup resets it, so only one
        // method subscription is active at a time.
        if (!isStarted) {
            isStarted = true

            // Each later method change updates the title and visual state; the empty error handler
            // means errors from the stream are not reported.
            amountMethodSubscription = accountService.amountMethodObservable.subscribe({ refreshMethod(it) }, { })
            // Applies the method that is current now, so the title and state are set without
            // waiting for a change to be emitted.
            refreshMethod(accountService.amountMethod)
        }
    })

    /**
     * Withdraws amount
     */
    val withdrawCommand : ICommand<Any> = RelayCommand<Any?>({

        // The amount is checked first; the web money or phone input is validated only after the
        // amount passes.
        val validationError = validationService.validateAmount(amountValue)

        if (viewModelValidationService.canWithdraw(validationError)) {

            // A method matching neither value makes a valid withdraw do nothing, with no error
            // shown.
            if (accountService.amountMethod == AmountMethod.webMoney) {
                withdrawWebMoney()
            } else if (accountService.amountMethod == AmountMethod.mobile) {
                withdrawMobile()
            }

        } else {
            // The validation result is turned into a message and handed to the view through
            // showErrorCommand.
            showErrorCommand.execute(messageService.getAmountValidationMessage(validationError))
        }
    })

    /**
     * Navigates to transactions page
     */
    val transactionsCommand : ICommand<Any> = RelayCommand<Any?>({
        navigationService.goToTransactions()
    })

    /**
     * Navigates to partners page
     */
    val partnersCommand : ICommand<Any> = RelayCommand<Any?>({
        navigationService.goToPartners()
    })

    /**
     * Refreshes amount value
     */
    val refreshCommand : ICommand<Any> = RelayCommand<Any?>({
        // While a request is in flight, a second refresh starts no new request and completes at
        // once, so the view can end its refresh indicator.
        if (isAmountRequested) {
            refreshCompletedCommand.execute()
        } else {
            isAmountRequested = true
            // The flag is cleared only inside the callback, which runs only while started; a reply
            // arriving after cleanup leaves it set.
            requestAmount {
                isAmountRequested = false

                refreshCompletedCommand.execute()
            }
        }
    })

    /**
     * Amount of the money
     */
    var amountValue by notifier(0.0, notify)

    /**
     * Amount method title under amount value
     */
    var amountMethodTitle by notifier("", notify)

    /**
     * Screen visual state
     */
    var visualState by notifier(BalanceVisualState.Mobile, notify)

    /**
     * Clean up page state
     */
    override fun cleanup() {
        // Lets startCommand run again and makes pending balance replies be ignored; the method
        // subscription is dropped, and a later start subscribes again.
        isStarted = false
        // The safe call covers cleanup before any start, when no subscription exists yet.
        amountMethodSubscription?.unsubscribe()
    }

    /**
     * Requests current amount from server
     */
    private fun requestAmount(onCompleted: () -> (Unit) = {}) {
        // isBusy is cleared only by the started branch of the callback below.
        isBusy = true

        balanceWebService.getBalanceAsync { r ->

            if (isStarted) {
                // On failure amountValue keeps its previous value and only a message box is shown.
                if (r.isSuccessful) {
                    amountValue = r.result.data.amount
                } else {
                    messageBoxService.showOkMessageBox("", messageService.amountRequestServerError) {}
                }

                // Runs after both success and failure, so refreshCommand always clears its
                // in-flight flag for an answered request.
                onCompleted()

                isBusy = false
            }
        }
    }

    /**
     * Withdraws to webmoney procedure
     */
    private fun withdrawWebMoney() {

        val validationError = validationService.validateWebMoney(webMoney)

        if (viewModelValidationService.canWithdrawWebMoney(validationError)) {
            // The request is sent only from the warning box callback, so nothing is withdrawn
            // until the user dismisses it.
            messageBoxService.showOkMessageBox("", messageService.withdrawWarning) {

                // amountValue is read when the box closes, so the whole balance shown at that
                // moment is withdrawn to the entered purse.
                balanceWebService.withdrawToWebMoney(this.amountValue, webMoney) { result ->
                    if (result.isSuccessful) {
                        messageBoxService.showOkMessageBox("", messageService.getWithdrawSuccessMessage(accountService.userLogin)) {}
                    } else {
                        messageBoxService.showOkMessageBox("", messageService.webMoneyRequestError) {}
                    }
                }
            }
        } else {
            // The web money validation result is turned into a message and passed to the view.
            showErrorCommand.execute(messageService.getWebMoneyValidationMessage(validationError))
        }
    }

    /**
     * Withdraws to mobile phone
     */
    private fun withdrawMobile() {

        val validationError = validationService.validateMobile(phone)

        if (viewModelValidationService.canWithdrawMobile(validationError)) {
            messageBoxService.showOkMessageBox("", messageService.withdrawWarning) {

                // Same flow as the web money path, but it sends the phone number and shows the
                // mobile error text on failure.
                balanceWebService.withdrawToMobile(this.amountValue, phone) { result ->
                    if (result.isSuccessful) {
                        messageBoxService.showOkMessageBox("", messageService.getWithdrawSuccessMessage(accountService.userLogin)) {}
                    } else {
                        messageBoxService.showOkMessageBox("", messageService.mobileRequestError) {}
                    }
                }
            }
        } else {
            // The phone validation result is turned into a message and passed to the view.
            showErrorCommand.execute(messageService.getMobileValidationMessage(validationError))
        }
    }

    /**
     * Updates title and visual state for the given withdraw method
     */
    private fun refreshMethod(method: String) {
        // A method matching neither value leaves the title and visual state as they were.
        if (method == AmountMethod.webMoney) {
            amountMethodTitle = localizationService.webMoneyWithdraw
            visualState = BalanceVisualState.WebMoney
        }

        if (method == AmountMethod.mobile) {
            amountMethodTitle = localizationService.mobileWithdraw
            visualState = BalanceVisualState.Mobile
        }
    }
}
