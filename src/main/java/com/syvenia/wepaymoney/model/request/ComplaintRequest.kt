/*
 * Sends a complaint message about one order id through IComplaintClient, attaching the user token
 * read from IAccountService when the request runs, and passes the client's response to the
 * callback unchanged.
 */
package com.syvenia.wepaymoney.model.request

import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IComplaintClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.result.ComplaintResult

class ComplaintRequest(private val message : String,
                       private val orderId : Long,
                       private val client : IComplaintClient,
                       private val accountService: IAccountService) : IAsyncRequest<IResponse<ComplaintResult>>{

    override fun doRequest(onComplete: (IResponse<ComplaintResult>) -> Unit) {
        client.sendComplaint(message, orderId, accountService.userToken, onComplete)
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<ComplaintResult>) -> Unit) {
        // Exceptions become a response holding an empty ComplaintResult, false and the exception,
        // so the callback still receives a value.
        onComplete(Response(ComplaintResult(), false, exception))
    }

}
