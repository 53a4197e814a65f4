/*
 * Retrofit endpoint that POSTs a ComplaintBody to user/complaint and returns a Call for the caller
 * to execute or enqueue.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.wepaymoney.model.body.ComplaintBody
import com.syvenia.wepaymoney.model.result.ComplaintResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IComplaintClientMethod {
    @POST("user/complaint")
    fun sendComplaint(@Body requestBody: ComplaintBody): Call<ComplaintResult>
}
