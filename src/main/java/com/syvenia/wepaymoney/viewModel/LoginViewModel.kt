/*
 * Runs the login screen. loginCommand checks the email and password fields through the validation
 * service. Only when the result allows login does it call the user web service asynchronously,
 * setting isBusy around the call. On success it goes to the main screen; otherwise it shows a
 * message box with an error text. The view must assign setEmailCommand and showErrorCommand before
 * they are used, because both are lateinit and carry the email and validation errors back to it.
 * setGoogleDataCommand copies a Google account into the account service and the email field.
 */
package com.syvenia.wepaymoney.viewModel

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.common.ValidationResult
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IUserWebService
import com.syvenia.wepaymoney.contracts.service.IViewModelValidationService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

class LoginViewModel(
        notify: INotifyPropertyChanged,
        private val messageService: IMessageService,
        private val navigationService: INavigationService,
        private val userService: IUserWebService,
        private val viewModelValidationService: IViewModelValidationService,
        private val messageBoxService: IMessageBoxService,
        private val  accountService: IAccountService
) : ViewModelBase(notify) {
    lateinit var setEmailCommand : ICommand<String>
    lateinit var showErrorCommand : ICommand<String>

    var email: String = ""
    var password: String = ""

    val loginCommand: ICommand<*> = RelayCommand<Any?> {
        val validation: ValidationResult<Any> = viewModelValidationService.validateLogin(email, password)
        if (viewModelValidationService.canDoLogin(validation)) {
            // isBusy is set before the request and cleared first in the callback, so it is reset
            // on both success and failure.
            isBusy = true
            userService.loginAsync(LoginConfiguration(email, password)) { result ->
                isBusy = false
                if (result.isSuccessful) {
                    navigationService.goToMain(true)
                } else {
                    messageBoxService.showOkMessageBox("", messageService.getLoginErrorMessage(result.result))
                    {

                    }
                }
            }
        } else {
            // When validation fails, no request is sent: the validation result is turned into a
            // message and passed to the view through showErrorCommand.
            showErrorCommand.execute(messageService.getLoginRegistrationValidationMessage(validation))
        }
    }
    val setGoogleDataCommand: ICommand<GoogleSignInAccount> = RelayCommand<GoogleSignInAccount> {
        // Each !! throws a NullPointerException if the account is null or lacks that value, and
        // fields assigned before the throw keep their new values.
        accountService.googleId = it?.id!!
        accountService.googleDisplayName = it?.displayName!!
        email = it?.email!!
        setEmailCommand.execute(email)
    }

    val registrationCommand: ICommand<*> = RelayCommand<Any?> {
        navigationService.goToRegistration()
    }
    val restorePasswordCommand: ICommand<*> = RelayCommand<Any?> {
        navigationService.goToRestorePasswordActivity()
    }
}
