/*
 * Keeps sign-in state in the account service: login stores three credentials, logout blanks them
 * plus the Google fields, and isLoggedIn reads only the stored login.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.ISettingsService

class SettingsService(private val accountService: IAccountService) : ISettingsService {

    override fun login(email: String, password: String, token: String) {
        accountService.userLogin = email
        accountService.userPassword = password
        accountService.userToken = token
    }

    override fun logout() {
        accountService.userLogin = ""
        accountService.userPassword = ""
        accountService.userToken = ""

        accountService.googleId = ""
        accountService.googleDisplayName = ""
    }

    /**
     * A non-empty login alone counts as signed in, even when the token is empty.
     */
    override val isLoggedIn: Boolean
        get() = accountService.userLogin.isNotEmpty()
}
