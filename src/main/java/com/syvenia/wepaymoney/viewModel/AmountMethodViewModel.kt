/*
 * Keeps two check flags in step with the payout method stored in the account service. startCommand
 * reads the current method into the flags. Each choose command stores its method in the service,
 * refreshes the flags and then runs closeCommand. The flags use notifier with the given notify.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.common.AmountMethod
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

/**
 * ViewModel класса 'AmountMethod'
 * представляет логику выбора пользователем механизма получения денежных средств
 */
class AmountMethodViewModel (private val notify: INotifyPropertyChanged,
                             private val accountService: IAccountService) : ViewModelBase() {

    var isWebMoneyChecked: Boolean by notifier(false, notify)
    var isMobileChecked: Boolean by notifier(false, notify)

    val startCommand: ICommand<Any> = RelayCommand<Any?>({ parseAmount() })

    val chooseWebMoneyCommand: ICommand<Any> = RelayCommand<Any?>({
        accountService.amountMethod = AmountMethod.webMoney
        parseAmount()
        closeCommand.execute()
    })

    val chooseMobileCommand: ICommand<Any> = RelayCommand<Any?>({
        accountService.amountMethod = AmountMethod.mobile
        parseAmount()
        closeCommand.execute()
    })

    /**
     * The host must assign this before either choose command runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var closeCommand: ICommand<Any>

    /**
     * Both flags come from the service value: mobile gives true and false, and a value that is
     * neither leaves both false.
     */
    private fun parseAmount() {
        isMobileChecked = accountService.amountMethod == AmountMethod.mobile
        isWebMoneyChecked = accountService.amountMethod == AmountMethod.webMoney
    }
}
