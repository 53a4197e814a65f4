/*
 * Registration response holding the user token directly, unlike LoginResult's nested LoginItem.
 */
package com.syvenia.wepaymoney.model.result

class RegistrationResult {

    var isSuccess = false

    var userToken = ""

    var messages: List<String> = emptyList()
}
