/*
 * Declares mutable account fields (credentials, token, amount method, order time and Google
 * identity) plus a PublishSubject of strings that subscribers can observe.
 */
package com.syvenia.wepaymoney.contracts.service

import rx.subjects.PublishSubject

interface IAccountService {

    var userPassword: String
    var userLogin: String
    var userToken: String
    var amountMethod: String
    var orderTime: String
    var googleId: String
    var googleDisplayName: String

    val amountMethodObservable: PublishSubject<String>
}
