/*
 * Drives an order detail screen by turning user actions into order events (install, run, hold,
 * reserved, sent) sent through ordersService, with the current order held in orderItem.
 * startCommand must run first, because every other command reads orderItem. Each request callback
 * clears isBusy, then either rebuilds the displayed state through refreshInfoConfiguration or
 * shows a message box with an empty title. In the feedback flow, confirmFeedbackCommand picks one
 * of three routes: Google sign-in, sending the event, or arming canStartFeedbackTimer before
 * opening the store. The review timer commands then record the order in orderFeedbackTimeService
 * or clear it from there.
 */
package com.syvenia.wepaymoney.viewModel

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IAppLaunchService
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IOrderFeedbackTimeService
import com.syvenia.wepaymoney.contracts.service.IOrdersWebService
import com.syvenia.wepaymoney.contracts.service.IPackageService
import com.syvenia.wepaymoney.contracts.service.IThreedayService
import com.syvenia.wepaymoney.model.configuration.OrderEventConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderInfoViewModelConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderInfoViewModelConfigurationBuilder
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

class OrderInfoViewModel 
        (
            notify: INotifyPropertyChanged, 
            private val ordersService: IOrdersWebService,
            private val packageService: IPackageService,
            private val messageBoxService: IMessageBoxService,
            private val messageService: IMessageService,
            private val navigationService: INavigationService,
            private val appLaunchService: IAppLaunchService,
            private val threedayService: IThreedayService,
            private val accountService: IAccountService,
            private val orderFeedbackTimeService: IOrderFeedbackTimeService
        ): ViewModelBase(notify) {

    // Set to true by confirmFeedbackCommand's store branch or by setCanStartFeedbackTimer. It is
    // reset to false by stopReviewTimerCommand when the review time is still not ready.
    private var canStartFeedbackTimer: Boolean = false

    // Must be assigned before complaintCommand's OK callback runs; reading an unassigned lateinit
    // property throws UninitializedPropertyAccessException.
    lateinit var goToComplaintCommand: ICommand<Any?>
    
    // Run by confirmFeedbackCommand whenever no Google id is stored, so it must be assigned before
    // that command runs.
    lateinit var googleSignInCommand: ICommand<Any?>

    // A null item throws before anything changes. orderItem is set before the refresh because
    // refreshInfoConfiguration and the readiness check both read it.
    val startCommand: ICommand<OrderItem?> = RelayCommand<OrderItem?> { item: OrderItem? ->
        orderItem = item ?: throw NullPointerException()
        refreshInfoConfiguration()

        isFeedbackTimeReady = orderFeedbackTimeService.checkOrderReviewTimeReady(orderItem)
    }
    
    // Records the order only when the order is a feedback order and the timer was armed by the
    // store branch of confirmFeedbackCommand.
    val startReviewTimerCommand: ICommand<Any?> = RelayCommand<Any?> {
        if (canManageReviewTimer()) {
            orderFeedbackTimeService.recordOrderItem(orderItem)
        }
    }

    val stopReviewTimerCommand: ICommand<Any?> = RelayCommand<Any?> {
        if (canManageReviewTimer()) {
            // Checks readiness again when the timer stops. If the time is ready, the order stays
            // recorded and the flag stays armed. Otherwise both are cleared, so the user must go
            // through the store branch again.
            isFeedbackTimeReady = orderFeedbackTimeService.checkOrderReviewTimeReady(orderItem)
            if (!isFeedbackTimeReady) {
                canStartFeedbackTimer = false
                orderFeedbackTimeService.clearOrderItem(orderItem)
            }
        }
    }

    val confirmInstallCommand: ICommand<Any?> = RelayCommand<Any?> {
        // Checks installation by the order's googleID; only an installed app leads to the install
        // event.
        val isInstalled = packageService.isAppInstalled(orderItem.googleID)

        if (isInstalled) {
            sendInstall()
        }
        else {
            messageBoxService.showOkMessageBox("", messageService.appNotInstalledMessage, {})
        }
    }

    val confirmLaunchCommand: ICommand<Any?> = RelayCommand<Any?> {
        // The launch result arrives later through the callback, so launchConfirm runs only after a
        // successful launch.
        appLaunchService.launchAppAsync(
                orderItem.googleID) { isSuccess ->
            if (isSuccess) {
                launchConfirm()
            }
            else {
                messageBoxService.showOkMessageBox(
                        "",
                        messageService.appRunConfirmError, {}
                )
            }
        }
    }

    val confirmThreeDayCommand: ICommand<Any?> = RelayCommand<Any?> {
        // When canConfirmAfterDays returns false, the command does nothing and shows no message.
        if (threedayService.canConfirmAfterDays(orderItem)) {
            appLaunchService.launchAppAsync(
                    orderItem.googleID
            ) { isSuccess ->
                if (isSuccess) {
                    threeDayConfirm()
                }
                else {
                    messageBoxService.showOkMessageBox("",
                            messageService.appRunConfirmError, {})
                }
            }
        }
    }

    val confirmFeedbackCommand: ICommand<Any?> = RelayCommand<Any?> {

        // Trace: an empty googleId goes to sign-in, and googleSignInSuccessCommand later re-enters
        // this command. With a googleId and the review time ready, the sent event is posted. With
        // a googleId and the review time not ready, the timer is armed and the store is opened.
        if (!canConfirmFeedback()) {
            googleSignInCommand.execute()
        }
        else if (isFeedbackTimeReady) {
            // isBusy is set before the request and cleared first in the callback, whether the
            // request succeeded or failed.
            isBusy = true
            val configuration = OrderEventConfiguration(orderItem, Api.Event.sent)
            ordersService.putOrderEvent(configuration
            ) { response ->
                isBusy = false

                if (response.isSuccessful) {
                    refreshInfoConfiguration()
                    // After a successful sent event, the recorded timer entry for this order is no
                    // longer needed.
                    orderFeedbackTimeService.clearOrderItem(orderItem)
                }
                else {
                    messageBoxService.showOkMessageBox("", messageService.getOrderEventMessage(response.result), {})
                }
            }
        }
        else {
            // Arms the review timer before leaving for the store. Without this,
            // startReviewTimerCommand and stopReviewTimerCommand do nothing.
            canStartFeedbackTimer = true
            // This is declared below this command but is read only when the lambda runs, after
            // construction has initialized it.
            googlePlayCommand.execute()
        }
    }

    val googlePlayCommand: ICommand<Any?> = RelayCommand<Any?> {
        // The reserved event is posted only when canPutReserved allows it. If posting fails, the
        // user sees appIsAlreadyReservedError and is not sent to Google Play.
        if (ordersService.canPutReserved(orderItem)) {
            val configuration = OrderEventConfiguration(orderItem, Api.Event.reserved)
            ordersService.putOrderEvent(configuration
            ) { response ->
                if (response.isSuccessful) {
                    navigationService.goToGooglePlay(orderItem)
                }
                else {
                    messageBoxService.showOkMessageBox(
                            "",
                            messageService.appIsAlreadyReservedError,
                            {}
                    )
                }
            }
        }
        else {
            navigationService.goToGooglePlay(orderItem)
        }
    }

    // The complaint screen opens only from the OK callback, after the warning has been shown.
    val complaintCommand: ICommand<Any?> = RelayCommand<Any?> {
        messageBoxService.showOkMessageBox(
                "",
                messageService.complaintWarning
        ) {
            goToComplaintCommand.execute()
        }
    }
    
    val googleSignInSuccessCommand: ICommand<GoogleSignInAccount?> = RelayCommand<GoogleSignInAccount?> {googleAccount ->
        accountService.googleId = googleAccount?.id ?: throw NullPointerException()
        accountService.googleDisplayName = googleAccount?.displayName ?: throw NullPointerException()
        
        confirmFeedbackCommand.execute()
    }

    val googleSignInFailedCommand: ICommand<Any?> = RelayCommand<Any?> {
        messageBoxService.showOkMessageBox(
                "",
                messageService.googleSignInError,
                {}
        )
    }

    // Each notifier property reports its changes through notify. orderItem holds a default
    // OrderItem until startCommand replaces it.
    var orderItem: OrderItem by notifier(OrderItem(), notify)
    var infoConfiguration: OrderInfoViewModelConfiguration by 
            notifier(OrderInfoViewModelConfigurationBuilder().build(), notify)
    var threedayMessage: String by notifier("", notify)
    var isDescriptionAvailable: Boolean by notifier(true, notify)
    // This flag chooses between posting the sent event and going to the store in
    // confirmFeedbackCommand.
    var isFeedbackTimeReady: Boolean by notifier(false, notify)

    private fun canConfirmFeedback(): Boolean {
        // A non-empty googleId counts as signed in.
        return accountService.googleId != ""
    }

    private fun sendInstall() {
        // On success the displayed state is rebuilt before moving to the redirect screen, so it
        // reflects the install event.
        isBusy = true
        val configuration = OrderEventConfiguration(orderItem, Api.Event.install)
        ordersService.putOrderEvent(configuration) { response ->
            isBusy = false
            if (response.isSuccessful) {
                refreshInfoConfiguration()
                navigationService.goToRedirect(orderItem)
            }
            else {
                messageBoxService.showOkMessageBox(
                        "",
                        messageService.appInstallConfirmServerError(),
                        {}
                )
            }
        }
    }

    private fun launchConfirm() {
        isBusy = true
        // Reports a successful app launch as the run event and rebuilds the displayed state on
        // success.
        val configuration = OrderEventConfiguration(orderItem, Api.Event.run)
        ordersService.putOrderEvent(configuration) { response ->

            isBusy = false

            if (response.isSuccessful) {
                refreshInfoConfiguration()
            }
            else {
                messageBoxService.showOkMessageBox(
                        "",
                        messageService.appRunConfirmServerError(),
                        {}
                )
            }
        }
    }

    private fun threeDayConfirm() {
        isBusy = true
        // Reports the three-day confirmation as the hold event once canConfirmAfterDays has
        // allowed it and the app has launched.
        val configuration = OrderEventConfiguration(orderItem, Api.Event.hold)
        ordersService.putOrderEvent(configuration) { response ->

            isBusy = false

            if (response.isSuccessful) {
                refreshInfoConfiguration()
            }
            else {
                messageBoxService.showOkMessageBox(
                        "",
                        messageService.appHoldServerError(),
                        {}
                )
            }
        }
    }
    private fun refreshInfoConfiguration() {
        // Rebuilds all derived display state from orderItem; it is called after startCommand and
        // after each successful event.
        infoConfiguration = OrderInfoViewModelConfigurationBuilder().build(orderItem)
        threedayMessage = messageService.getThreedayCheckMessage(
                threedayService.getDateTimeForThreeday(orderItem)
        )
        // A null description gives false because null == true is false, and an empty description
        // also gives false.
        isDescriptionAvailable = orderItem.description?.isNotEmpty() == true
    }

    // The review timer is only managed for feedback orders once the user has been sent to the store
    private fun canManageReviewTimer() : Boolean { 
        return orderItem.orderType == Api.OrderType.feedback && canStartFeedbackTimer
    }

    // These two methods are the only way code outside the class can read or change the timer flag.
    fun getCanStartFeedbackTimer(): Boolean {
        return canStartFeedbackTimer
    }

    fun setCanStartFeedbackTimer(canStartFeedbackTimer: Boolean) {
        this.canStartFeedbackTimer = canStartFeedbackTimer
    }
}
