/*
 * Declares the Retrofit order endpoints under order/. Each method POSTs one body object and
 * returns an unexecuted Call. IOrderClient takes loose parameters and a callback, while these
 * methods take prebuilt body objects.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.wepaymoney.model.body.OrderEventBody
import com.syvenia.wepaymoney.model.body.OrderInfoBody
import com.syvenia.wepaymoney.model.body.OrderListBody
import com.syvenia.wepaymoney.model.body.OrderMyBody
import com.syvenia.wepaymoney.model.result.MyOrderResult
import com.syvenia.wepaymoney.model.result.OrderEventResult
import com.syvenia.wepaymoney.model.result.OrderInfoResult
import com.syvenia.wepaymoney.model.result.OrderResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IOrderClientMethod {
    @POST("order/list")
    fun requestOrders(@Body requestBody: OrderListBody): Call<OrderResult>

    /**
     * The path is fixed, so any order id for this request must be carried by OrderInfoBody.
     */
    @POST("order/get")
    fun requestOrderInfo(@Body requestBody: OrderInfoBody): Call<OrderInfoResult>

    @POST("order/my")
    fun requestMyOrders(@Body requestBody: OrderMyBody): Call<MyOrderResult>

    @POST("order/event")
    fun putOrderEvent(@Body requestBody: OrderEventBody):Call<OrderEventResult>
}
