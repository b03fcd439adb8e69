/*
 * A metro station the app groups its places by (the fifteen MetroCatalog entries): its short code
 * (id), the station's name in Russian (locative, as in "На Бауманской") and in English, the places
 * near it, the search category key that lists them ("metro-…") and the station's ids for the map
 * query. The catalog list shows it as a group heading (BookingTextFormatter), and the search finds
 * a station category by its key (CategoryRepository). Written from those callers.
 */
package app.geo

data class PlaceGroup(
    val id: String,
    val stationRu: String,
    val stationEn: String,
    val placeIds: List<Int>,
    val category: String,
    val stationIds: List<Int>,
)
