/*
 * Declares sending a complaint message about one order, authorized by the user token, with the
 * outcome delivered to onComplete as an IResponse.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.result.ComplaintResult

interface IComplaintClient {
    fun sendComplaint(message: String,
                      orderId:Long,
                      userToken:String,
                      onComplete:(response: IResponse<ComplaintResult>) -> Unit)
}
