/*
 * Wraps four order-related server calls behind callback-style methods: listing orders, fetching
 * one order's details, listing the user's own orders and posting an order event. Each method packs
 * its arguments into a request body, creates a Retrofit service proxy, enqueues the call and maps
 * the outcome onto onComplete. All four share one mapping. An expired token yields an empty result
 * flagged false with TokenExpiredException, and a transport failure yields an empty result flagged
 * false with a RetrofitException carrying the throwable's message. Otherwise the server body is
 * passed with its own success flag. No state is kept between calls.
 */
package com.syvenia.wepaymoney.model.client

import com.crashlytics.android.Crashlytics
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IOrderClient
import com.syvenia.wepaymoney.contracts.client.IOrderClientMethod
import com.syvenia.wepaymoney.model.RetrofitBuild
import com.syvenia.wepaymoney.model.RetrofitCallback
import com.syvenia.wepaymoney.model.body.OrderEventBody
import com.syvenia.wepaymoney.model.body.OrderInfoBody
import com.syvenia.wepaymoney.model.body.OrderListBody
import com.syvenia.wepaymoney.model.body.OrderMyBody
import com.syvenia.wepaymoney.model.exception.RetrofitException
import com.syvenia.wepaymoney.model.exception.TokenExpiredException
import com.syvenia.wepaymoney.model.result.MyOrderResult
import com.syvenia.wepaymoney.model.result.OrderEventResult
import com.syvenia.wepaymoney.model.result.OrderInfoResult
import com.syvenia.wepaymoney.model.result.OrderResult

class OrderClient : BaseTokenClient(), IOrderClient {

    /**
     * Fetches the order list for the token; unlike its siblings, it writes Crashlytics breadcrumbs
     * on each branch, so a crash report shows which callback path ran last.
     */
    override fun requestOrdersAsync(userToken: String, onComplete: (IResponse<OrderResult>) -> Unit) {
        val body = OrderListBody(userToken)
        // A fresh service proxy is created on every call rather than being cached on the client.
        RetrofitBuild().create(IOrderClientMethod::class.java)
                .requestOrders(body)
                .enqueue(
                        RetrofitCallback(
                                { result ->
                                    var isSuccess = false
                                    Crashlytics.log("RequestOrdersAsync callback")
                                    // The expiry check runs before the body is read, so an expired
                                    // token is reported even when the server also sent a body.
                                    if (isTokenExpired(result?.body())) {
                                        Crashlytics.log("RequestOrdersAsync callback tokenExpired")
                                        onComplete(Response(OrderResult(), false, TokenExpiredException()))
                                    } else {
                                        // isSuccess stays false unless a body arrived; for
                                        // example, a response with no body yields an empty
                                        // OrderResult with isSuccess false.
                                        if (result?.body() != null) {
                                            isSuccess = result.body()?.isSuccess!!
                                        }
                                        Crashlytics.log("RequestOrdersAsync onComplete")
                                        onComplete(Response(result?.body() ?: OrderResult(), isSuccess))
                                    }
                                },
                                { t: Throwable? ->
                                    Crashlytics.log("RequestOrdersAsync exception")
                                    // t may be null, in which case the RetrofitException is built
                                    // with a null message.
                                    onComplete(Response(OrderResult(), false, RetrofitException(t?.message)))
                                }
                        )
                )
    }

    /**
     * Fetches details for a single order identified by orderId; note that OrderInfoBody takes
     * orderId before the token.
     */
    override fun requestOrderInfoAsync(userToken: String, orderId: Long, onComplete: (IResponse<OrderInfoResult>) -> Unit) {
        val body = OrderInfoBody(orderId, userToken)

        RetrofitBuild().create(IOrderClientMethod::class.java)
                .requestOrderInfo(body)
                .enqueue(
                        RetrofitCallback(
                                { result ->
                                    var isSuccess = false
                                    if (isTokenExpired(result?.body())) {
                                        onComplete(Response(OrderInfoResult(), false, TokenExpiredException()))
                                    } else {
                                        if (result?.body() != null) {
                                            isSuccess = result.body()?.isSuccess!!
                                        }
                                        // Same mapping as the list call: the server body if
                                        // present, otherwise an empty OrderInfoResult.
                                        onComplete(Response(result?.body() ?: OrderInfoResult(), isSuccess))
                                    }
                                },
                                { t: Throwable? ->
                                    onComplete(Response(OrderInfoResult(), false, RetrofitException(t?.message)))
                                }
                        )
                )
    }

    /**
     * Fetches the orders belonging to the token's user; the body carries only the token.
     */
    override fun requestMyOrders(userToken: String, onComplete: (IResponse<MyOrderResult>) -> Unit) {
        val body = OrderMyBody(userToken)

        RetrofitBuild().create(IOrderClientMethod::class.java)
                .requestMyOrders(body)
                .enqueue(
                        RetrofitCallback(
                                { result ->
                                    var isSuccess = false
                                    if (isTokenExpired(result?.body())) {
                                        onComplete(Response(MyOrderResult(), false, TokenExpiredException()))
                                    } else {
                                        if (result?.body() != null) {
                                            isSuccess = result.body()?.isSuccess!!
                                        }
                                        onComplete(Response(result?.body() ?: MyOrderResult(), isSuccess))
                                    }
                                },
                                { t: Throwable? ->
                                    onComplete(Response(MyOrderResult(), false, RetrofitException(t?.message)))
                                }
                        )
                )
    }

    /**
     * Posts an event of eventType for orderID together with googleId, displayName and versionCode,
     * all forwarded unchanged in OrderEventBody.
     */
    override fun putOrderEvent(userToken: String, orderID: Long, eventType: String, googleId: String, displayName: String, versionCode: Int, onComplete: (IResponse<OrderEventResult>) -> Unit) {
        val body = OrderEventBody(orderID, userToken, eventType, googleId, displayName, versionCode)
        RetrofitBuild().create(IOrderClientMethod::class.java)
                .putOrderEvent(body)
                .enqueue(
                        RetrofitCallback(
                                { result ->
                                    if (isTokenExpired(result?.body())) {
                                        onComplete(Response(OrderEventResult(), false, TokenExpiredException()))
                                    } else {
                                        // Without a body this resolves to false; with one, it
                                        // takes the body's own flag, which the next line then
                                        // unwraps.
                                        val isSuccess = if (result?.body() != null) result.body()?.isSuccess else false
                                        onComplete(Response(result?.body() ?: OrderEventResult(), isSuccess!!))
                                    }
                                },
                                { t: Throwable? ->
                                    onComplete(Response(OrderEventResult(), false, RetrofitException(t?.message)))
                                }
                        )
                )
    }
}
