/*
 * Sends an order event for the current account to the server and, when the server reports success,
 * records the event locally through the order update service before handing the response back.
 * doRequest gathers the user token and Google identity from the account service and the version
 * code from the device service. ifExceptionDo turns a caught exception into a response for the
 * same callback.
 */
package com.syvenia.wepaymoney.model.request

import android.content.pm.PackageManager
import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IOrderClient
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IDeviceService
import com.syvenia.wepaymoney.contracts.service.IOrderUpdateService
import com.syvenia.wepaymoney.model.configuration.OrderEventConfiguration
import com.syvenia.wepaymoney.model.result.OrderEventResult

class OrderEventRequest(
        private val configuration: OrderEventConfiguration,
        private val orderClient: IOrderClient,
        private val accountService: IAccountService,
        private val orderUpdateService: IOrderUpdateService,
        private val deviceService: IDeviceService
    ) : IAsyncRequest<IResponse<OrderEventResult>> {

    /**
     * The versionCode read is the only call before putOrderEvent, so if it throws, no event is
     * sent.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun doRequest(onComplete: (IResponse<OrderEventResult>) -> Unit) {

        val versionCode = deviceService.versionCode

        orderClient.putOrderEvent(accountService.userToken, configuration.orderItem.orderID,
                configuration.eventType, accountService.googleId,
                accountService.googleDisplayName, versionCode, { r ->

            if (r.isSuccessful) {
                // Uses the server's timestamp and isCompleted flag and runs before onComplete. On
                // an unsuccessful response this is skipped, but the response is still passed on.
                orderUpdateService.updateOrderEvents(configuration.orderItem, configuration.eventType,
                        r.result.timestamp, r.result.data.isCompleted)
            }

            onComplete(r)
        })
    }

    override fun ifExceptionDo(exception: Exception, onComplete: (IResponse<OrderEventResult>) -> Unit) {
        onComplete(Response(OrderEventResult(), false, exception))
    }
}
