/*
 * Shares a partners URL string, such as IPartnersService.partnersUrl.
 */
package com.syvenia.wepaymoney.contracts.service

interface IShareService {

    fun sharePartners(partnersUrl: String)
}
