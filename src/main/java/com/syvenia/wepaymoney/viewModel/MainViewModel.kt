/*
 * Handles main-screen actions: logoutCommand logs out through the settings service and then
 * returns to the login screen, and goToSettingsCommand opens settings.
 */
package com.syvenia.wepaymoney.viewModel

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.ISettingsService
import com.syvenia.wepaymoney.viewModel.base.ViewModelBase

class MainViewModel(
        notifier: INotifyPropertyChanged,
        private val settingsService : ISettingsService,
        private val navigationService: INavigationService) : ViewModelBase(notifier){
    val logoutCommand = RelayCommand<Any?>{
        // Logout runs before navigation, so the login screen opens only after logout() has
        // returned.
        settingsService.logout()
        navigationService.goToLogin(true)
    }
    val goToSettingsCommand = RelayCommand<Any?>{
        navigationService.goToSettings()
    }
}
