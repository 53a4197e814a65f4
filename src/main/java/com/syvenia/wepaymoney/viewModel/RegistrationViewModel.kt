package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.ICommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier
import com.syvenia.wepaymoney.contracts.service.IDeviceService
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IUserWebService
import com.syvenia.wepaymoney.contracts.service.IViewModelValidationService
import com.syvenia.wepaymoney.model.configuration.RegistrationConfiguration
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

/**
 * Gathers the registration form and runs sign-up; setGoogleButtonTextCommand and showErrorCommand
 * are lateinit and must be assigned before the commands that call them run.
 */
class RegistrationViewModel(
    private val notify: INotifyPropertyChanged,
    private val messageService: IMessageService,
    private val userService: IUserWebService,
    private val navigationService: INavigationService,
    private val viewModelValidationService: IViewModelValidationService,
    private val messageBoxService: IMessageBoxService,
    private val deviceService: IDeviceService
) : ViewModelBase(notify) {

    /**
     * Notify device that google button text must be set to google email address
     */
    lateinit var setGoogleButtonTextCommand: ICommand<String> // Email address

    /**
     * Shows message about registration error
     */
    lateinit var showErrorCommand: ICommand<String> // Error message

    /**
     * User's email address
     */
    var email: String = ""

    /**
     * User's password
     */
    var password: String = ""

    /**
     * Password confirmation of the registration
     */
    var passwordConfirmation: String = ""

    /**
     * Gets a value indicating that email editing is enabled after google login
     */
    var isEditEnabled: Boolean by notifier(false, propertyChangedNotifier)
        private set

    /**
     * Do registration command
     */
    val registrationCommand: ICommand<Any> = RelayCommand<Any?>{
        // Validate page values
        val validation = viewModelValidationService.validateRegistration(
            email,
            password,
            passwordConfirmation
        )

        // Check validation passed input data
        if (viewModelValidationService.canDoRegistration(validation)) {
            // Do registration
            isBusy = true

            // Busy is cleared as soon as any response arrives, success or failure, before the
            // message box is shown.
            userService.registrationAsync(RegistrationConfiguration(email, password)) { response ->
                isBusy = false

                // Shows message to user and go to login if operation was succeeded
                messageBoxService.showOkMessageBox("", messageService.getRegistrationResponseMessage(response.result)) {
                    // Navigation waits until the message box is dismissed and happens only on
                    // success; on failure the page keeps the entered values for another attempt.
                    if (response.isSuccessful) {
                        navigationService.goToLogin(true)
                    }
                }
            }
        } else {
            // Show validation message to user
            showErrorCommand.execute(messageService.getRegistrationValidationMessage(validation))
        }
    }

    /**
     * Command that is invoked when user sets new email address after google logging
     */
    val setGoogleEmailCommand: ICommand<String> = RelayCommand{ authorizedEmail ->
        email = authorizedEmail!!
        // The non-null assertion above throws on a null address before email, this flag or the
        // button text change; this command is the only place the flag is set.
        isEditEnabled = true
        setGoogleButtonTextCommand.execute(authorizedEmail)
    }

    /**
     * Navigation request to login page
     */
    val loginCommand: ICommand<Any> = RelayCommand<Any?>{
        navigationService.goToLogin(true)
    }
}
