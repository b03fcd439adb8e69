package app.catalog

import app.geo.PlaceGroup

/**
 * Раздел списка центров с необязательным заголовком.
 */
data class Group(
    val heading: PlaceGroup?,
    val centers: ArrayList<Center>,
)
