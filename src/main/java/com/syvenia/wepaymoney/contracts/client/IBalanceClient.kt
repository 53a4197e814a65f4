/*
 * Declares the callback-style balance API. Each call takes the user token and reports its outcome
 * by invoking onComplete with an IResponse wrapping the typed result, instead of returning a
 * value.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.result.BalanceResult
import com.syvenia.wepaymoney.model.result.MobileResult
import com.syvenia.wepaymoney.model.result.OrdersHistoryResult
import com.syvenia.wepaymoney.model.result.ReferralResult
import com.syvenia.wepaymoney.model.result.WebMoneyResult
import com.syvenia.wepaymoney.model.result.WithdrawalResult

interface IBalanceClient {
    fun requestBalance(userToken: String, onComplete: (response: IResponse<BalanceResult>) -> Unit)
    /**
     * The amount is a Double, and this contract sets no sign or range limit on it, so any such
     * checks fall to callers or the implementation.
     */
    fun withdrawToWebMoney(amount: Double, wmr: String, userToken: String, onComplete: (response: IResponse<WebMoneyResult>) -> Unit)
    fun withdrawToMobile(amount: Double, phone: String, userToken: String, onComplete: (response: IResponse<MobileResult>) -> Unit)
    fun getWithdrawalHistory(userToken: String, onComplete: (response: IResponse<WithdrawalResult>) -> Unit)
    fun getReferral(userToken: String, onComplete: (response: IResponse<ReferralResult>) -> Unit)
    /**
     * The matching Retrofit method in IBalanceClientMethod is named getOrdersHistory and posts to
     * order/completed.
     */
    fun getCompletedOrdersHistory(userToken: String, onComplete: (response: IResponse<OrdersHistoryResult>) -> Unit)
}
