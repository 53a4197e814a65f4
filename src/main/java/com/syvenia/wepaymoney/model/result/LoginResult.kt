/*
 * Login response with its own success flag and messages; it does not extend TokenResult, so it has
 * no timestamp.
 */
package com.syvenia.wepaymoney.model.result

class LoginResult {

    var isSuccess = false

    var data = LoginItem()

    var messages: List<String> = emptyList()
}
