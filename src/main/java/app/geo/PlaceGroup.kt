/*
 * A metro area that groups places (MetroCatalog's fifteen entries): its short code, the station
 * name in Russian (locative, as in "на Бауманской") and in English, the metro station ids, the
 * search category key ("metro-baumanskaya") and the second id list of the entry.
 */
package app.geo

data class PlaceGroup(
    val id: String,
    val station: String,
    val stationEnglish: String,
    val stationIds: List<Int>,
    val category: String,
    val placeIds: List<Int>,
)
