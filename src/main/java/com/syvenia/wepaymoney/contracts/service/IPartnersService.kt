/*
 * Exposes the partners URL as a read-only string, the value IShareService.sharePartners takes.
 */
package com.syvenia.wepaymoney.contracts.service

interface IPartnersService {

    val partnersUrl: String
}
