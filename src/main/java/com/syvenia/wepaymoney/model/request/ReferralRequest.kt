/*
 * Requests the current user's referral data from the balance client with the account's user token
 * and gives the client's response directly to onComplete. A caught exception is reported through
 * the same callback with a default-constructed ReferralResult and false.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.ReferralResult

class ReferralRequest(private val accountService: IAccountService, private val client: IBalanceClient) : IAsyncRequest<IResponse<ReferralResult>> {

    override fun doRequest(onComplete: (IResponse<ReferralResult>) -> Unit) {
        client.getReferral(accountService.userToken, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<ReferralResult>) -> Unit) {
        onComplete(Response(ReferralResult(), false, exception))
    }

}
