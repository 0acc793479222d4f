package com.zalrobex.utils.date

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A point in time (epoch millis) with the id of the time zone it was taken in. A null zone means
 * the device's default zone.
 */
class WeplanDate(val millis: Long, timezone: String? = null) {

    val timezone: String = timezone ?: TimeZone.getDefault().id

    /**
     * The same instant in the device's current zone.
     */
    fun toLocalDate(): WeplanDate = WeplanDate(millis, WeplanDateUtils.localZone().id)

    /**
     * ISO 8601 text in this date's zone, e.g. "2019-05-01T10:15:00.000+02:00".
     */
    override fun toString(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone(timezone) }
        .format(millis)

    /**
     * Two dates are the same when they hold the same instant in the same zone.
     */
    override fun equals(other: Any?): Boolean = other is WeplanDate && other.millis == millis && other.timezone == timezone

    override fun hashCode(): Int = 31 * millis.hashCode() + timezone.hashCode()
}
