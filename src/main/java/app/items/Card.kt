/*
 * Holds one list row's display values, mostly preformatted optional strings, and joins other rows
 * as a ListItem.
 */
package app.items

import app.geo.Photo
import app.model.CardLevel
import app.model.StationGroup

data class Card(
    override val key: String,
    val room: Int,
    val name: String,
    val subtitle: String?,
    val photos: List<Photo>,
    val level: CardLevel?,
    val partnerMark: String?,
    val price: String?,
    val priceNote: String?,
    val oldPrice: String?,
    val area: String?,
    val capacity: String?,
    val stations: List<StationGroup>,
    val metro: String?,
    val stars: String?,
    val ratingNote: String,
    val freeUntil: String?,
    val parking: Parking?,
    val massageTable: String?,
    val distance: String?,
    val nearby: String?,
    val color: String?,
    val orderLabel: String
) : ListItem
