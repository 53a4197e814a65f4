package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.common.RestorePasswordVisualState
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IUserWebService
import com.syvenia.wepaymoney.contracts.service.IViewModelValidationService
import com.syvenia.wepaymoney.model.configuration.RestorePasswordConfiguration
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

/**
 * Runs the password restore request once; after a success, further Restore calls do nothing.
 * showErrorCommand must be assigned before any error is reported.
 */
class RestorePasswordViewModel(
    private val notify: INotifyPropertyChanged,
    private val messageService: IMessageService,
    private val userService: IUserWebService,
    private val navigationService: INavigationService,
    private val viewModelValidationService: IViewModelValidationService
) : ViewModelBase(notify) {

    /**
     * User email
     */
    var email: String = ""

    /**
     * Message text that must be shown to user when "Restore" command is invoked
     */
    var messageText: String by notifier("", notify)
    /**
     * Visual state of the page
     */
    var visualState: RestorePasswordVisualState by notifier(RestorePasswordVisualState.Normal, notify)
        private set

    /**
     * Shows error message
     */
    lateinit var showErrorCommand: ICommand<String> // Error message

    /**
     * Flag indicating that password restoring has already succeeded
     */
    private var isSuccess = false

    /**
     * Restore old password command
     */
    val restorePasswordCommand: ICommand<*> = RelayCommand<Any?>{
        // Once a restore has succeeded, the command does nothing, so no second request is sent and
        // the success text and state stay in place.
        if (!isSuccess) {
            // Each new attempt starts from Normal, so a previous state does not remain during
            // validation or the request.
            visualState = RestorePasswordVisualState.Normal

            // Validate page values
            val validation = viewModelValidationService.validateRestorePassword(email)

            // Check validation result and execute command
            if (viewModelValidationService.canRestorePassword(validation)) {
                isBusy = true

                userService.restorePasswordAsync(RestorePasswordConfiguration(email)) {result ->
                    isBusy = false
                    // Taken from every response, so a failed request leaves the command open for a
                    // retry.
                    isSuccess = result.isSuccessful

                    // Shows message to user
                    if (result.isSuccessful) {
                        // Text is set before the state switches to Success, so the success view
                        // can show it straight away.
                        messageText = messageService.getRestorePasswordMessage(result.result)
                        visualState = RestorePasswordVisualState.Success
                    }
                    else showErrorCommand.execute(messageService.getRestorePasswordMessage(result.result))
                }
            } else {
                // Validation error
                val message = messageService.getRestorePasswordValidationMessage(validation)
                // A validation failure sends no request and leaves busy and the success flag
                // untouched.
                showErrorCommand.execute(message)
            }
        }
    }

    /**
     * Navigation request to login page when user remembered password
     */
    val rememberedPasswordCommand: ICommand<*> = RelayCommand<Any?> {
        navigationService.goToLogin(true)
    }
}
