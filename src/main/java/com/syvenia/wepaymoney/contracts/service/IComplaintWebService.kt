/*
 * Sends a complaint message about an order identified by its Long id, and delivers an IResponse of
 * ComplaintResult to the callback.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.result.ComplaintResult

interface IComplaintWebService {

    fun sendComplaintAsync(
        message: String,
        orderId: Long,
        onComplete: (IResponse<ComplaintResult>) -> Unit
    )
}
