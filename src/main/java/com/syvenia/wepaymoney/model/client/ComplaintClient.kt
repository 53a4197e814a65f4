/*
 * Sends a user's complaint about an order to the server and reports the outcome only through a
 * callback. The request body is built from the message, order id and token and posted through a
 * Retrofit interface. Each callback path hands onComplete a Response carrying a ComplaintResult.
 */
package com.syvenia.wepaymoney.model.client

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IComplaintClient
import com.syvenia.wepaymoney.contracts.client.IComplaintClientMethod
import com.syvenia.wepaymoney.model.RetrofitBuild
import com.syvenia.wepaymoney.model.RetrofitCallback
import com.syvenia.wepaymoney.model.body.ComplaintBody
import com.syvenia.wepaymoney.model.exception.RetrofitException
import com.syvenia.wepaymoney.model.exception.TokenExpiredException
import com.syvenia.wepaymoney.model.result.ComplaintResult

class ComplaintClient : BaseTokenClient(), IComplaintClient {

    override fun sendComplaint(message: String, orderId: Long, userToken: String, onComplete: (IResponse<ComplaintResult>) -> Unit) {
        val complaintBody = ComplaintBody(message, orderId, userToken)
        RetrofitBuild().create(IComplaintClientMethod::class.java).sendComplaint(complaintBody).enqueue(RetrofitCallback({ result ->
            if (isTokenExpired(result?.body())) {
                onComplete(Response(ComplaintResult(), false, TokenExpiredException()))
            } else {
                // When there is no body, an empty ComplaintResult is passed with success false, so
                // callers receive a non-null result object.
                onComplete(Response(result?.body() ?: ComplaintResult(), if (result != null) result.body()?.isSuccess!! else false))
            }
        }, { t: Throwable? ->
            onComplete(Response(ComplaintResult(), false, RetrofitException(t?.message)))
        }))
    }
}
