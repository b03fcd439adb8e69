/*
 * Holds everything a place card shows: title texts, facts, photos, access, location, Yandex
 * reviews, descriptive lists, own and partner room cards, and categories.
 */
package app.model

import app.geo.GeoPoint

/** Полная структура карточки. */
public data class PlaceViewModel(
    val title: String,
    val level: CardLevel?,
    val warning: String?,
    val attention: String?,
    val subtitle: String?,
    val facts: List<Fact>,
    val photos: List<String>,
    val access: AccessInfo,
    val location: GeoPoint?,
    /** Отзывы из Яндекса; null, если их нет. */
    val yandexReviews: String?,
    val about: List<String>,
    val equipment: List<String>,
    val ownRooms: List<RoomCard>,
    val partnerRooms: List<RoomCard>,
    val categories: List<Category>,
) {
    /**
     * True when either room list has an entry, so partner rooms alone are enough.
     */
    val hasRooms: Boolean get() = ownRooms.isNotEmpty() || partnerRooms.isNotEmpty()
}
