/*
 * Keeps the list of new orders for the view: on first start it takes the repository's cached
 * orders if they are loaded and otherwise asks the web service, and pull-to-refresh asks the web
 * service again. Each list change assigns a new list to newOrders, and each load sets visualState
 * to List or Message. While started, the view model is subscribed to order updates and swaps
 * updated orders into the list. cleanup clears isStarted, so responses that arrive after it are
 * dropped.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICleanup
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.common.NewOrdersVisualState
import com.syvenia.wepaymoney.contracts.client.INewOrdersRepository
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IOrderUpdateService
import com.syvenia.wepaymoney.contracts.service.IOrdersWebService
import com.syvenia.wepaymoney.model.configuration.OrderInfoConfiguration
import com.syvenia.wepaymoney.model.event.IOrderUpdateEvent
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

class NewOrdersViewModel(propertyNotifier: INotifyPropertyChanged,
                         private val orderService: IOrdersWebService,
                         private val navigationService: INavigationService,
                         private val orderUpdateService: IOrderUpdateService,
                         private val newOrdersRepository: INewOrdersRepository,
                         internal val messageService: IMessageService,
                         internal val messageBoxService: IMessageBoxService) : ViewModelBase(propertyNotifier), ICleanup {
    /**
     * Must be assigned before refreshCommand runs, or Kotlin throws
     * UninitializedPropertyAccessException; it tells the view that a refresh has ended.
     */
    lateinit var refreshCompletedCommand: ICommand<Any>

    /**
     * True while a refresh request is in flight, so a second pull only ends the refresh and sends
     * no second request.
     */
    internal var isOrdersRequested: Boolean = false

    var newOrders: MutableList<OrderItem> by notifier(mutableListOf(),  propertyNotifier)

    var visualState: NewOrdersVisualState by notifier(NewOrdersVisualState.List, propertyNotifier)

    /**
     * Makes startCommand run once per start and makes getOrders drop responses that arrive after
     * cleanup.
     */
    internal var isStarted = false

    val startCommand: ICommand<Any> = RelayCommand<Any?>({
        if (!isStarted) {
            isStarted = true
            orderUpdateService.subscribeEvent(orderUpdateEvent)
            if (newOrdersRepository.isLoaded)
                // A copy is taken, so later changes to this list leave the repository's list
                // untouched.
                newOrders = newOrdersRepository.newOrders.toMutableList()
            else getOrders()
        }
    })

    val refreshCommand: ICommand<Any> = RelayCommand<Any?> ({
       // Finishing a duplicate refresh at once keeps the view from waiting for a callback that
       // belongs to the earlier request.
       if (isOrdersRequested)
           refreshCompletedCommand.execute()
        else {
           isOrdersRequested = true
           getOrders(
                onCompleted = {
                    isOrdersRequested = false
                    refreshCompletedCommand.execute()
                })
        }
    })

    /**
     * The argument is a position in newOrders; a null argument or an index outside 0 until
     * newOrders.size throws.
     */
    val itemSelectedCommand: ICommand<Int> = RelayCommand<Int>({it ->
       val item = newOrders[it!!]
        navigationService.goToOrderInfo(OrderInfoConfiguration(item, false))
    })

    /**
     * isBusy stays true until the response is handled; if the view model is no longer started by
     * then, neither onCompleted nor isBusy is touched.
     */
    internal fun getOrders(onCompleted: () -> Unit = {}) {
        isBusy = true

        orderService.getOrdersAsync { r ->
            if (isStarted) {
                if (r.isSuccessful) {
                    newOrders = r.result.data.toMutableList()
                    // For example, 3 returned orders show the list, and 0 show the message state.
                    visualState = if(newOrders.size > 0)
                        NewOrdersVisualState.List
                    else
                        NewOrdersVisualState.Message
                } else {
                    val message = messageService.getOrdersRequestError(r)
                    // The retry calls getOrders with no callback, because onCompleted below
                    // already ends the refresh that failed.
                    messageBoxService.showRepeatMessageBox("", message, {getOrders()}, {})
                    visualState = NewOrdersVisualState.Message
                }

                onCompleted()
                isBusy = false
            }
        }
    }

    // Swaps an updated order into the list at the position of its current copy
    private val orderUpdateEvent = object : IOrderUpdateEvent
    {
        // Updates for orders not in the list are ignored; a match keeps its position. A changed
        // copy is assigned, so the change is reported.
        override fun onUpdate(orderItem: OrderItem) {
            val currentItem = newOrders.firstOrNull { it.orderID == orderItem.orderID }
            if (currentItem != null){
                val index = newOrders.indexOf(currentItem)
                newOrders = newOrders.toMutableList().also { it.removeAt(index); it.add(index, orderItem) }
            }
        }
    }

    /**
     * Stops handling of late responses and of updates; startCommand can run again afterwards.
     */
    override fun cleanup() {
        isStarted = false
        orderUpdateService.unsubscribeEvent(orderUpdateEvent)
    }
}
