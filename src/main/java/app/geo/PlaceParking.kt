/*
 * One parking option near a place, as the way-in and visit details list it: a title and an
 * optional description.
 */
package app.geo

data class PlaceParking(
    val title: String,
    val description: String?
)
