/*
 * Declares callback-based calls for balance, order history, withdrawal history and referral data,
 * and for withdrawing an amount to a WebMoney value or a phone number. No call returns anything
 * directly. Each result arrives in its onComplete callback, wrapped in an IResponse of the
 * matching result type.
 */
package com.syvenia.wepaymoney.contracts.service

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.model.result.BalanceResult
import com.syvenia.wepaymoney.model.result.MobileResult
import com.syvenia.wepaymoney.model.result.OrdersHistoryResult
import com.syvenia.wepaymoney.model.result.ReferralResult
import com.syvenia.wepaymoney.model.result.WebMoneyResult
import com.syvenia.wepaymoney.model.result.WithdrawalResult

interface IBalanceWebService {

    fun getBalanceAsync(onComplete: (IResponse<BalanceResult>) -> Unit)
    fun getOrdersHistory(onComplete: (IResponse<OrdersHistoryResult>) -> Unit)
    fun getWithdrawalHistory(onComplete: (IResponse<WithdrawalResult>) -> Unit)
    fun getReferral(onComplete: (IResponse<ReferralResult>) -> Unit)
    fun withdrawToWebMoney(amount: Double, wmr: String, onComplete: (IResponse<WebMoneyResult>) -> Unit)
    fun withdrawToMobile(amount: Double, phone: String, onComplete: (IResponse<MobileResult>) -> Unit)
}
