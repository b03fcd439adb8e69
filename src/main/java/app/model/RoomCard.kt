package app.model

/** Карточка комнаты. */
public data class RoomCard(
    val id: Int, val title: String, val facts: String, val price: String?, val vat: String?,
    val level: CardLevel?, val profile: String?, val color: String?, val photos: List<String>,
    val stars: String?, val ratingNote: String, val partnerMark: String?, val isPartner: Boolean,
)
