package app.model

/** Центр в выдаче. */
public data class Center(
    override val key: String,
    val id: Int, val name: String, val address: String, val stations: List<String>,
    val stationGroups: List<StationGroup>, val walk: String?, val price: String?, val photos: List<String>,
    val features: List<String>, val level: CardLevel?, val partner: Boolean, val alternate: Boolean,
) : ListItem
