/*
 * Declares the Retrofit endpoints behind the balance client. Each method POSTs one body object,
 * serialized by the configured converter, to a path relative to the Retrofit base URL. It returns
 * an unexecuted Call that the caller must execute or enqueue. IBalanceClient covers the same
 * operations but takes loose parameters and a callback instead of prebuilt bodies.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.wepaymoney.model.body.BalanceBody
import com.syvenia.wepaymoney.model.body.MobileBody
import com.syvenia.wepaymoney.model.body.OrderHistoryBody
import com.syvenia.wepaymoney.model.body.ReferralBody
import com.syvenia.wepaymoney.model.body.WebMoneyBody
import com.syvenia.wepaymoney.model.body.WithdrawalBody
import com.syvenia.wepaymoney.model.result.BalanceResult
import com.syvenia.wepaymoney.model.result.MobileResult
import com.syvenia.wepaymoney.model.result.OrdersHistoryResult
import com.syvenia.wepaymoney.model.result.ReferralResult
import com.syvenia.wepaymoney.model.result.WebMoneyResult
import com.syvenia.wepaymoney.model.result.WithdrawalResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IBalanceClientMethod {
    @POST("user/balance")
    fun requestBalance(@Body requestBody: BalanceBody): Call<BalanceResult>

    @POST("user/webmoney")
    fun withdrawToWebMoney(@Body requestBody: WebMoneyBody): Call<WebMoneyResult>

    @POST("user/mobile")
    fun withdrawToMobile(@Body requestBody: MobileBody): Call<MobileResult>

    @POST("user/withdrawal")
    fun getWithdrawalHistory(@Body requestBody: WithdrawalBody): Call<WithdrawalResult>

    @POST("user/referral")
    fun getReferral(@Body requestBody: ReferralBody): Call<ReferralResult>

    /**
     * Unlike the other paths in this interface, this one is under order/ rather than user/, even
     * though it is grouped with the balance calls.
     */
    @POST("order/completed")
    fun getOrdersHistory(@Body requestBody: OrderHistoryBody): Call<OrdersHistoryResult>
}
