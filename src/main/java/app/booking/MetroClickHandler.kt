/*
 * Receives the name of the metro station the user picked on the metro map (MetroMapView).
 */
package app.booking

fun interface MetroClickHandler {
    fun invoke(stationName: String)
}
