/*
 * Supplies a fixed partners portal address, the same string on every read.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.wepaymoney.contracts.service.IPartnersService

class PartnersService : IPartnersService {
    override val partnersUrl: String get() = "http://www.partners-portal.example/12345"
}
