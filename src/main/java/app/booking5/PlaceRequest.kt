/*
 * Bundles a place, a catalog and the sign-in flag; equality compares all three.
 */
package app.booking5

import app.geo.Catalog
import app.geo.Place

data class PlaceRequest(
    val place: Place,
    val catalog: Catalog,
    val signedIn: Boolean,
)
