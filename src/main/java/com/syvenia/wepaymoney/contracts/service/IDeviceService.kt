/*
 * Exposes the device id, IMEI and version code; reading versionCode is declared to throw
 * PackageManager.NameNotFoundException.
 */
package com.syvenia.wepaymoney.contracts.service

import android.content.pm.PackageManager

interface IDeviceService {

    val deviceId: String
    val deviceImei: String

    @get:Throws(PackageManager.NameNotFoundException::class)
    val versionCode: Int
}
