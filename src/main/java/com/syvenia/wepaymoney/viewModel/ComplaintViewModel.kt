/*
 * Sends a user's complaint text about one order through the complaint web service and reports the
 * outcome. startCommand must run before sendCommand so that orderItem is set. The host must assign
 * closeCommand and showMessageCommand. sendCommand sets isBusy, sends asynchronously, and in the
 * callback clears isBusy and shows the message built from the success flag.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.contracts.service.IComplaintWebService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

/**
 * ViewModel класса 'ComplaintActivity'
 * Представляет логику отправки пользователем жалобы
 */
class ComplaintViewModel(notify: INotifyPropertyChanged,
                         private val complaintWebService: IComplaintWebService,
                         messageService: IMessageService) : ViewModelBase(notify) {
    /**
     * отправляемая пользователем жалоба
     */
    var complaint: String = ""

    /**
     * ордер, на который отправляется жалоба
     */
    lateinit var orderItem: OrderItem

    val startCommand: ICommand<OrderItem> = RelayCommand({
        // A null parameter throws NullPointerException here because of !!.
        orderItem = it!!
    })

    val sendCommand: ICommand<Any> = RelayCommand<Any?>({

        isBusy = true

        complaintWebService.sendComplaintAsync(complaint, orderItem.orderID,{

            isBusy = false

            showMessageCommand.execute(messageService.getComplaintResultMessage(it.isSuccessful))
        })
    })

    lateinit var closeCommand: ICommand<Any>

    lateinit var showMessageCommand: ICommand<String>
}
