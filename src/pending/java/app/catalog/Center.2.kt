package app.catalog

/** Центр: название, время пешком, признак партнёра и число аудиторий. */
data class Center(
    val id: Int, val name: String, val walkTime: String?,
    val isPartner: Boolean, val roomCount: Int,
)
