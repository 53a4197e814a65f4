/*
 * Converts between the current time in whole Unix seconds and formatted date strings, scaling by
 * SecondMs (1000) in both directions, so getTimestamp's result can go straight into
 * convertTimeStamp.
 */
package com.syvenia.kotlinframework.util

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateTime {
    private var SecondMs = 1000

    fun getTimestamp() : Long{
        val currentTimestamp = Timestamp(Calendar.getInstance().time.time)
        // Integer division drops the millisecond part, so 1500 ms gives 1.
        return currentTimestamp.time / SecondMs
    }

    fun convertTimeStamp(timeStamp: Long, format : String) : String{
        // Int times Long is computed as Long, so large second counts do not overflow;
        // SimpleDateFormat formats in the default time zone and locale.
        val date = Date(SecondMs * timeStamp)
        val formatter = SimpleDateFormat(format)
        return formatter.format(date)
    }
}
