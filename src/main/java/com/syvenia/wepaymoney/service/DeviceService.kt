/*
 * Reads device identity and app version from Android. deviceId is Settings.Secure.ANDROID_ID, or
 * "empty_id" if that lookup throws. deviceImei comes from TelephonyManager, and versionCode is
 * this package's PackageInfo.versionCode. Each getter queries the platform again on every access.
 */
package com.syvenia.wepaymoney.service

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager

import com.syvenia.wepaymoney.contracts.service.IDeviceService
import com.syvenia.wepaymoney.model.platform.ApplicationContext

class DeviceService(private val applicationContext: ApplicationContext)
			: IDeviceService {

	override val deviceId: String
		get() {

			var deviceId = "empty_id"

			// Any exception is swallowed, so callers receive the fallback value instead of an
			// error.
			try {
				deviceId = Settings.Secure.getString(
								applicationContext.value.contentResolver,
								Settings.Secure.ANDROID_ID
							)

			} catch (e: Exception) { }

			return deviceId
		}

	override val deviceImei: String
		get() {

			val manager = applicationContext.value
								.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

			return manager.deviceId.toString()
		}

	/**
	 * Puts the checked NameNotFoundException on the getter's signature so that Java callers can
	 * catch it.
	 */
	@get:Throws(PackageManager.NameNotFoundException::class)
	override val versionCode: Int
		get() {

			val packageManager = applicationContext.value.packageManager
			val packageInfo = packageManager.getPackageInfo(
									applicationContext.value.packageName,
									0
								)

			return packageInfo.versionCode
		}
}
