/*
 * An hourly price between start and end minutes, optionally limited to given days and a persons
 * range.
 */
package app.geo

import common.Money

data class HourlyRate(
    val price: Money,
    val startMinute: Int,
    val endMinute: Int,
    val days: List<WorkDay>?,
    val persons: PersonsRange?,

    // Старая стоимость часа
    val oldPrice: Money?
)
