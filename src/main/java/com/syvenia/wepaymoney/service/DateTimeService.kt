/*
 * Turns an install-event timestamp plus a number of days into date ("dd.MM.yyyy") or time
 * ("HH:mm") text, corrected for the gap between server and device clocks. setServerTimestamp
 * stores server time minus device time as deltaTimestamp in private SharedPreferences.
 * getDayDifferenceTimestamp adds the days and subtracts that delta, and both formatting methods
 * build on it. Until a server timestamp has been set, the stored delta reads as 0, so no
 * correction is made.
 */
package com.syvenia.wepaymoney.service

import android.content.Context
import android.content.SharedPreferences

import com.syvenia.kotlinframework.util.DateTime
import com.syvenia.wepaymoney.contracts.service.IDateTimeService
import com.syvenia.wepaymoney.model.platform.ApplicationContext

class DateTimeService(private val applicationContext: ApplicationContext) :
			IDateTimeService {

	private val DateTimeSettingsName = "DateTimeSettingsName"
	private val DeltaTimestampKey = "DeltaTimestampKey"
	private val ThreedayTimestamp = (3 * 24 * 60 * 60).toLong()
	/**
	 * One day in seconds: 86400.
	 */
	private val OneDayTimestamp = (24 * 60 * 60).toLong()

	private val DateFormat = "dd.MM.yyyy"
	private val TimeFormat = "HH:mm"

	override fun getThreedayDate(installEventTimestamp: Long, afterDays: Int): String {

		val timestamp = getDayDifferenceTimestamp(installEventTimestamp, afterDays)
		return DateTime.convertTimeStamp(timestamp, DateFormat)
	}

	override fun getThreedayTime(installEventTimestamp: Long, afterDays: Int): String {

		val timestamp = getDayDifferenceTimestamp(installEventTimestamp, afterDays)
		return DateTime.convertTimeStamp(timestamp, TimeFormat)

	}

	override fun setServerTimestamp(serverTimestamp: Long) {

		val timestamp = DateTime.getTimestamp()
		// Example: if the server time is 1000 and the device time is 940, the delta is 60. A
		// positive delta means the server clock is ahead.
		deltaTimestamp = serverTimestamp - timestamp
	}

	override fun getDayDifferenceTimestamp(
				installEventTimestamp: Long, days: Int): Long {

		// Multiplying by the Long constant makes the product Long, so a large Int days value does
		// not overflow.
		val difference = OneDayTimestamp * days
		// Example: an install time of 1000, 2 days and a delta of 60 give 1000 + 172800 − 60 =
		// 173740.
		return (installEventTimestamp + difference) - deltaTimestamp
	}

	private var deltaTimestamp: Long
		get() = sharedPreferences.getLong(DeltaTimestampKey, 0)

		set(value) {
			sharedPreferences.edit().putLong(DeltaTimestampKey, value).apply()
		}

	private val sharedPreferences: SharedPreferences
		get() = applicationContext.value
					.getSharedPreferences(DateTimeSettingsName, Context.MODE_PRIVATE)
}
