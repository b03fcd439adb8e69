/*
 * Value holder pairing a from–to count with an optional hourly surcharge.
 */
package app.geo

import common.Money

data class PersonsOption(val from: Int, val to: Int, val surchargePerHour: Money? = null)
