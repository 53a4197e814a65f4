/*
 * Order web calls that go through the login-token retry inherited from TokenWebService. Each async
 * method builds a fresh request from its injected factory at call time, passing an order id or an
 * event configuration where needed. It hands that request and the callback to
 * doWebRequestWithLoginTokenCheck, so an expired token triggers a re-login and one repeat before
 * onComplete fires. canPutReserved is a local check on the order's event list and makes no
 * request.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.kotlinframework.type.func.Func
import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IOrdersWebService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderEventConfiguration
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.request.LoginRequest
import com.syvenia.wepaymoney.model.request.MyOrdersRequest
import com.syvenia.wepaymoney.model.request.OrderEventRequest
import com.syvenia.wepaymoney.model.request.OrderInfoRequest
import com.syvenia.wepaymoney.model.request.OrdersRequest
import com.syvenia.wepaymoney.model.result.MyOrderResult
import com.syvenia.wepaymoney.model.result.OrderEventResult
import com.syvenia.wepaymoney.model.result.OrderInfoResult
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.model.result.OrderResult

/**
 * The first three constructor arguments go only to TokenWebService; the four factories are kept to
 * build one request per call.
 */
class OrdersWebService(
    applicationContext: ApplicationContext,
    loginRequestFactory: FuncOne<LoginConfiguration, LoginRequest>,
    accountService: IAccountService,
    private val newOrderRequestFactory: Func<OrdersRequest>,
    private val orderInfoRequestFactory: FuncOne<Long, OrderInfoRequest>,
    private val myOrderRequestFactory: Func<MyOrdersRequest>,
    private val orderEventRequestFactory: FuncOne<OrderEventConfiguration, OrderEventRequest>)
    : TokenWebService(applicationContext, loginRequestFactory, accountService), IOrdersWebService {

    override fun getOrdersAsync(onComplete: (IResponse<OrderResult>) -> Unit) {
        doWebRequestWithLoginTokenCheck(newOrderRequestFactory.call(), onComplete)
    }

    override fun getOrderInfoAsync(orderId: Long, onComplete: (result: IResponse<OrderInfoResult>) -> Unit) {
        doWebRequestWithLoginTokenCheck(orderInfoRequestFactory.call(orderId), onComplete)
    }

    override fun getMyOrdersAsync(onComplete: (IResponse<MyOrderResult>) -> Unit) {
        doWebRequestWithLoginTokenCheck(myOrderRequestFactory.call(), onComplete)
    }

    override fun putOrderEvent(
        configuration: OrderEventConfiguration,
        onComplete: (IResponse<OrderEventResult>) -> Unit)
    {
        doWebRequestWithLoginTokenCheck(orderEventRequestFactory.call(configuration), onComplete)
    }

    /**
     * Allowed only while the order has neither an install nor a reserved event, so an order with
     * no events at all returns true, and so does one holding only a sent event.
     */
    override fun canPutReserved(orderItem: OrderItem): Boolean {
        val event = orderItem.events.firstOrNull { item -> item.event == Api.Event.install || item.event == Api.Event.reserved }
        return event === null
    }
}
