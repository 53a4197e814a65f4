/*
 * Carries the user token from a login response, empty by default.
 */
package com.syvenia.wepaymoney.model.result

class LoginItem {

    var userToken = ""
}
