/*
 * Room summary for a card. Its toString labels itself RoomCard and lists every field.
 */
package app.model

import app.geo.Photo

data class RoomCard2(
    val id: Int,
    val name: String,
    val address: String,
    val details: String,
    val photo: Photo?,
) {
    override fun toString(): String =
        "RoomCard(id=$id, name=$name, address=$address, details=$details, photo=$photo)"
}
