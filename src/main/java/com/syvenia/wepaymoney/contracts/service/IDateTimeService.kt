/*
 * Holds a server timestamp and derives date strings, time strings and day-offset timestamps from
 * an install event timestamp plus a day count.
 */
package com.syvenia.wepaymoney.contracts.service

interface IDateTimeService {
    fun setServerTimestamp(serverTimestamp: Long)

    fun getThreedayDate(installEventTimestamp: Long, afterDays: Int) : String
    fun getThreedayTime(installEventTimestamp: Long, afterDays: Int) : String
    fun getDayDifferenceTimestamp(installEventTimestamp: Long, days: Int): Long
}
