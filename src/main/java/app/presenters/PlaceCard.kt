/*
 * A place as a card shows it: list key, place id, name, tagline (null: none), address and the
 * lowest price text, and whether it is marked.
 */
package app.presenters

data class PlaceCard(
    val key: String,
    val placeId: Int,
    val name: String,
    val tagline: String?,
    val address: String,
    val price: String?,
    val marked: Boolean,
)
