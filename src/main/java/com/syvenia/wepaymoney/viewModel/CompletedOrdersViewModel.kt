/*
 * Backs a list of completed orders: it fetches the user's orders from a web service, sorts them
 * newest event first, and exposes them with a visual state that switches between the list and a
 * message. After startCommand runs, pushed order updates patch single entries, and repository
 * notifications replace the whole list. refreshCommand reloads through isBusy and the lateinit
 * refreshCompletedCommand. cleanup ends the subscriptions and makes late web responses be ignored.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICleanup
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.common.CompletedOrdersVisualState
import com.syvenia.wepaymoney.contracts.ICompletedOrdersRepository
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IOrderUpdateService
import com.syvenia.wepaymoney.contracts.service.IOrdersWebService
import com.syvenia.wepaymoney.model.configuration.OrderInfoConfiguration
import com.syvenia.wepaymoney.model.event.ICompletedOrderUpdateEvent
import com.syvenia.wepaymoney.model.event.IOrderUpdateEvent
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

class CompletedOrdersViewModel(private val propertyChanged: INotifyPropertyChanged,
                               private val completedOrdersRepository: ICompletedOrdersRepository,
                               private val navigationService: INavigationService,
                               private val ordersService: IOrdersWebService,
                               private val orderUpdateService: IOrderUpdateService,
                               private val messageService: IMessageService,
                               private val messageBoxService: IMessageBoxService) : ViewModelBase(propertyChanged), ICleanup {

    /**
     * Only read by refreshCommand. While it is false, each refresh first reloads orders and only
     * then runs refreshCompletedCommand.
     */
    private var isOrdersRequested = false
    /**
     * Set by startCommand and cleared by cleanup. It stops the events from being subscribed twice,
     * and it makes requestOrders drop responses that arrive after cleanup.
     */
    private var isStarted = false

    /**
     * Not assigned here, so refreshCommand must not run before it is set, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var refreshCompletedCommand: ICommand<Any>

    /**
     * The lambda reads event and orderUpdateEvent, which are initialised later in the class. That
     * works because the lambda only runs on execute, after construction.
     */
    val startCommand: ICommand<Any> = RelayCommand<Any?>({

        if (!isStarted) {
            orderUpdateService.subscribeEvent(orderUpdateEvent)
            completedOrdersRepository.subscribeEvent(event)
        }

        isStarted = true
    })

    private val event = object : ICompletedOrderUpdateEvent {
        override fun onNewCompletedOrder() {
            // Takes the repository's order as it is, not the time sort that requestOrders applies.
            orderItems = completedOrdersRepository.completedOrders.toMutableList()
        }
    }

    private val orderUpdateEvent = object : IOrderUpdateEvent {
        override fun onUpdate(orderItem: OrderItem) {

            var currentItem = orderItems.firstOrNull { f -> f.orderID == orderItem.orderID }

            // A known order is replaced at its old index, keeping its position. An unknown one
            // goes to the end, outside the time sort. A changed copy is assigned, so the change
            // is reported and the list shown.
            val items = orderItems.toMutableList()
            if (currentItem != null) {

                val index = items.indexOf(currentItem)

                items.removeAt(index)
                items.add(index, orderItem)
            } else {
                items.add(orderItem)
            }
            orderItems = items
            visualState = CompletedOrdersVisualState.List
        }
    }

    /**
     * The position indexes the current orderItems. A null position throws at the !!, and one
     * outside the list throws IndexOutOfBoundsException.
     */
    val itemSelectedCommand: ICommand<Int> = RelayCommand({ position ->

        val item = orderItems[position!!]
        navigationService.goToOrderInfo(OrderInfoConfiguration(item, true))
    })

    /**
     * Ignored while a request is in flight, since requestOrders keeps isBusy set until its
     * response is handled.
     */
    val refreshCommand: ICommand<Any> = RelayCommand<Any?>({

        if (!isBusy) {

            if (isOrdersRequested) {
                refreshCompletedCommand.execute()
            } else {

                // onCompleted runs after both successful and failed responses, so
                // refreshCompletedCommand still executes when the request fails.
                requestOrders {
                    isOrdersRequested = false
                    refreshCompletedCommand.execute()
                }
            }
        }
    })

    var orderItems by notifier(mutableListOf<OrderItem>(), propertyChanged)

    var visualState by notifier(CompletedOrdersVisualState.List, propertyChanged)

    /**
     * isBusy is cleared only inside the callback and only while started, so a response dropped
     * after cleanup leaves isBusy set.
     */
    private fun requestOrders(onCompleted: () -> Unit = { }) {
        isBusy = true

        ordersService.getMyOrdersAsync { r ->

            if (isStarted) {
                if (r.isSuccessful) {
                    // Example: items with lastEventTime 5, 9 and 7 become 9, 7, 5. A list of zero
                    // or one items skips the sort.
                    orderItems = r.result.data.toMutableList().also {

                        if (it.size > 1) {
                            it.sortByDescending { s -> s.lastEventTime }
                        }
                    }

                    visualState = if (orderItems.count() > 0) CompletedOrdersVisualState.List else CompletedOrdersVisualState.Message
                } else {

                    val message = messageService.getOrdersRequestError(r)

                    // The retry calls requestOrders without onCompleted, so a retried load does
                    // not run the caller's completion step.
                    messageBoxService.showRepeatMessageBox("", message,
                            {
                                requestOrders()
                            }, {})

                    visualState = CompletedOrdersVisualState.Message
                }

                onCompleted()
                isBusy = false
            }
        }
    }

    /**
     * Resetting isStarted lets a later startCommand subscribe again.
     */
    override fun cleanup() {
        isStarted = false
        orderUpdateService.unsubscribeEvent(orderUpdateEvent)
        completedOrdersRepository.unsubscribeEvent(event)
    }
}
