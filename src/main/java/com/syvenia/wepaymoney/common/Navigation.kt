/*
 * Provides four read-only string keys whose texts equal their names, such as orderInfo giving
 * "OrderInfo"; only the init block assigns the private vars, so the values stay fixed after first
 * access.
 */
package com.syvenia.wepaymoney.common

object Navigation
{
    private var OrderInfo: String
    private var CompletedOrderInfo: String
    private var ComplaintDialog: String
    private var DeviceId: String

    init
    {
        OrderInfo = "OrderInfo"
        CompletedOrderInfo = "CompletedOrderInfo"
        ComplaintDialog = "ComplaintDialog"
        DeviceId = "DeviceId"
    }

    val orderInfo: String
        get() = OrderInfo

    val completedOrderInfo: String
        get() = CompletedOrderInfo

    val complaintDialog: String
        get() = ComplaintDialog

    val deviceId: String
        get() = DeviceId
}
