package com.solvilin.client.extensions

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

enum class DateFormat(val value: String) {
    DateFormat2("yyyy-MM-dd"),
    DateFormat13("yyyy-MM-dd HH:mm:ss"),
    DateFormat33("yyyy-MM-dd HH:mm")
}

private val utc: TimeZone = TimeZone.getTimeZone("UTC")

/** A formatter for [format] in [zone], the device's zone unless given. */
private fun formatter(format: String, zone: TimeZone = TimeZone.getDefault()) =
    SimpleDateFormat(format, Locale.US).apply { timeZone = zone }

/** The date as text in the device's zone. */
fun Date.getDateString(format: String): String = formatter(format).format(this)

/** The date as text in the device's zone. */
fun Date.getCurrentDate(format: String): String = getDateString(format)

/** Reads the text as a date in the device's zone. */
fun String.getDate(currentformat: String): Date = formatter(currentformat).parse(this)!!

/** Reads the text as a time in [timeZone] and writes it in UTC. */
fun String.convertTimeZoneToUTC(currentformat: String, outputformat: String, timeZone: String): String =
    formatter(outputformat, utc).format(formatter(currentformat, TimeZone.getTimeZone(timeZone)).parse(this)!!)

/** Reads a DateFormat33 text as a time in [timezone] and writes it in UTC. */
fun String.getTimeZoneDateInUTC(outputFormat: String, timezone: String): String =
    convertTimeZoneToUTC(DateFormat.DateFormat33.value, outputFormat, timezone)

/** Reads the text as UTC and writes it, in the same format, in [timezone]. */
fun String.getDateInLocalFormatFromUTC(currentFormat: String, timezone: String): String =
    formatter(currentFormat, TimeZone.getTimeZone(timezone)).format(formatter(currentFormat, utc).parse(this)!!)

/** Reads the text in the device's zone and writes it in [timezone]; null when it does not read. */
fun String.convertMobileTimeToTimezoneTime(currentFormat: String, outputformat: String, timezone: String): String? =
    formatter(currentFormat).parse(this, ParsePosition(0))?.let {
        formatter(outputformat, TimeZone.getTimeZone(timezone)).format(it)
    }

/** The DateFormat33 text [daysFromDate] days after this one. */
fun String.challengesGetNextDateFromADate(daysFromDate: Int): String {
    val format = formatter(DateFormat.DateFormat33.value, utc)
    return format.format(Date(format.parse(this)!!.time + TimeUnit.DAYS.toMillis(daysFromDate.toLong())))
}
