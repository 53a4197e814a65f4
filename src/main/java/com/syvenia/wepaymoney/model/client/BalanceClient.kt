/*
 * Wraps the balance, withdrawal, order-history and referral endpoints as asynchronous calls that
 * each report back through one onComplete callback. Every method packs its arguments and the user
 * token into a request body, builds a service proxy from IBalanceClientMethod and enqueues the
 * call. Each reply first goes through the inherited isTokenExpired check, so an expired or invalid
 * token yields a default result, false and TokenExpiredException. Otherwise the body is passed on
 * with its own isSuccess flag, and a transport failure yields a default result with
 * RetrofitException. No state is kept between calls.
 */
package com.syvenia.wepaymoney.model.client

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.client.IBalanceClientMethod
import com.syvenia.wepaymoney.model.RetrofitBuild
import com.syvenia.wepaymoney.model.RetrofitCallback
import com.syvenia.wepaymoney.model.body.BalanceBody
import com.syvenia.wepaymoney.model.body.MobileBody
import com.syvenia.wepaymoney.model.body.OrderHistoryBody
import com.syvenia.wepaymoney.model.body.ReferralBody
import com.syvenia.wepaymoney.model.body.WebMoneyBody
import com.syvenia.wepaymoney.model.body.WithdrawalBody
import com.syvenia.wepaymoney.model.exception.RetrofitException
import com.syvenia.wepaymoney.model.exception.TokenExpiredException
import com.syvenia.wepaymoney.model.result.BalanceResult
import com.syvenia.wepaymoney.model.result.MobileResult
import com.syvenia.wepaymoney.model.result.OrdersHistoryResult
import com.syvenia.wepaymoney.model.result.ReferralResult
import com.syvenia.wepaymoney.model.result.WebMoneyResult
import com.syvenia.wepaymoney.model.result.WithdrawalResult

/**
 * Each result type here is passed to isTokenExpired, so each must be a TokenResult for this class
 * to compile.
 */
class BalanceClient : BaseTokenClient(), IBalanceClient {

    /**
     * On transport failure the result is an empty BalanceResult with RetrofitException, whose
     * message may be null.
     */
    override fun requestBalance(userToken: String, onComplete: (IResponse<BalanceResult>) -> Unit) {
        val balanceBody = BalanceBody(userToken)
        // The proxy is created on every call rather than held in a field. The first lambda handles
        // any reply from the server, and the second handles a request that failed.
        RetrofitBuild().create(IBalanceClientMethod::class.java).requestBalance(balanceBody)
            .enqueue(RetrofitCallback<BalanceResult>({ response ->
                (isTokenExpired(response?.body())).run {
                    // Inside run, this is the Boolean from isTokenExpired. The token check comes
                    // before isSuccess is read, so an expired-token reply is reported as a failure
                    // whatever its body says.
                    if (this) onComplete(Response(BalanceResult(), false, TokenExpiredException()))
                    else {
                        // A null response or body gives isTokenExpired a null, which returns
                        // false, so control lands here. For example, an empty body yields
                        // BalanceResult(), false and no exception.
                        val result = response?.body() ?: BalanceResult()
                        // Success comes only from the body's isSuccess flag, not from the HTTP
                        // status of the response.
                        val isSuccess = response?.body()?.isSuccess ?: false
                        onComplete(Response(result, isSuccess))
                    }
                }
            }, { r ->
                onComplete(Response(BalanceResult(), false, RetrofitException(r?.message)))
            }))
    }

    /**
     * Sends amount and wmr together with the token. The amount is passed through as given, with no
     * range check here.
     */
    override fun withdrawToWebMoney(
        amount: Double,
        wmr: String,
        userToken: String,
        onComplete: (IResponse<WebMoneyResult>) -> Unit
    ) {
        val webMoneyBody = WebMoneyBody(amount, wmr, userToken)
        RetrofitBuild().create(IBalanceClientMethod::class.java).withdrawToWebMoney(webMoneyBody)
            .enqueue(RetrofitCallback<WebMoneyResult>({ response ->
                (isTokenExpired(response?.body())).run {
                    // Same precedence as requestBalance: token expiry is checked before the body
                    // is read for success.
                    if (this) onComplete(Response(WebMoneyResult(), false, TokenExpiredException()))
                    else {
                        val result = response?.body() ?: WebMoneyResult()
                        val isSuccess = response?.body()?.isSuccess ?: false
                        onComplete(Response(result, isSuccess))
                    }
                }
            }, { r ->
                onComplete(Response(WebMoneyResult(), false, RetrofitException(r?.message)))
            }))
    }

    /**
     * Same flow as withdrawToWebMoney, with the phone string in place of wmr.
     */
    override fun withdrawToMobile(
        amount: Double,
        phone: String,
        userToken: String,
        onComplete: (IResponse<MobileResult>) -> Unit
    ) {
        val mobileBody = MobileBody(amount, phone, userToken)
        RetrofitBuild().create(IBalanceClientMethod::class.java).withdrawToMobile(mobileBody)
            .enqueue(RetrofitCallback<MobileResult>({ response ->
                (isTokenExpired(response?.body())).run {
                    if (this) onComplete(Response(MobileResult(), false, TokenExpiredException()))
                    else {
                        val result = response?.body() ?: MobileResult()
                        val isSuccess = response?.body()?.isSuccess ?: false
                        onComplete(Response(result, isSuccess))
                    }
                }
            }, { r ->
                onComplete(Response(MobileResult(), false, RetrofitException(r?.message)))
            }))
    }

    /**
     * A failed or bodyless reply still delivers an empty WithdrawalResult rather than null, so
     * callers must check the success flag.
     */
    override fun getWithdrawalHistory(userToken: String, onComplete: (IResponse<WithdrawalResult>) -> Unit) {
        val withdrawalBody = WithdrawalBody(userToken)
        RetrofitBuild().create(IBalanceClientMethod::class.java).getWithdrawalHistory(withdrawalBody)
            .enqueue(RetrofitCallback<WithdrawalResult>({ response ->
                (isTokenExpired(response?.body())).run {
                    if (this) onComplete(Response(WithdrawalResult(), false, TokenExpiredException()))
                    else {
                        val result = response?.body() ?: WithdrawalResult()
                        val isSuccess = response?.body()?.isSuccess ?: false
                        onComplete(Response(result, isSuccess))
                    }
                }
            }, { r ->
                onComplete(Response(WithdrawalResult(), false, RetrofitException(r?.message)))
            }))
    }

    /**
     * Calls the service's getOrdersHistory endpoint. The result shape and error handling match the
     * other methods.
     */
    override fun getCompletedOrdersHistory(
        userToken: String,
        onComplete: (IResponse<OrdersHistoryResult>) -> Unit
    ) {
        val ordersHistoryBody = OrderHistoryBody(userToken)
        RetrofitBuild().create(IBalanceClientMethod::class.java).getOrdersHistory(ordersHistoryBody)
            .enqueue(RetrofitCallback<OrdersHistoryResult>({ response ->
                (isTokenExpired(response?.body())).run {
                    if (this) onComplete(Response(OrdersHistoryResult(), false, TokenExpiredException()))
                    else {
                        val result = response?.body() ?: OrdersHistoryResult()
                        val isSuccess = response?.body()?.isSuccess ?: false
                        onComplete(Response(result, isSuccess))
                    }
                }
            }, { r ->
                onComplete(Response(OrdersHistoryResult(), false, RetrofitException(r?.message)))
            }))
    }

    /**
     * Expired token, missing body and transport failure each yield a default ReferralResult with
     * false, following the same rules as the other methods.
     */
    override fun getReferral(userToken: String, onComplete: (IResponse<ReferralResult>) -> Unit) {
        val referralBody = ReferralBody(userToken)
        RetrofitBuild().create(IBalanceClientMethod::class.java).getReferral(referralBody)
            .enqueue(RetrofitCallback<ReferralResult>({ response ->
                (isTokenExpired(response?.body())).run {
                    if (this) onComplete(Response(ReferralResult(), false, TokenExpiredException()))
                    else {
                        val result = response?.body() ?: ReferralResult()
                        val isSuccess = response?.body()?.isSuccess ?: false
                        onComplete(Response(result, isSuccess))
                    }
                }
            }, { r ->
                onComplete(Response(ReferralResult(), false, RetrofitException(r?.message)))
            }))
    }


}
