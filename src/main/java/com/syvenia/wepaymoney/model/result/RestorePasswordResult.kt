/*
 * Password restore response with only a success flag and messages, and no TokenResult timestamp.
 */
package com.syvenia.wepaymoney.model.result

class RestorePasswordResult {

    var isSuccess = false

    var messages: List<String> = emptyList()
}
