/*
 * Where the home screen's facts come from (HomeFactsCache; the container's factsRepository): the
 * folder their copies are kept in, the clock their age is measured by, and the fetcher that loads
 * the site's start page of a language, in which the facts are written as one JSON object
 * ({"roomsNumber":…,"metroNumber":…,"minPrice":…}) that loader finds (group 1).
 */
package app.hotel.cache

import app.api2.DataFetcher
import java.io.File

class Availability(
    val cacheDir: File,
    val clock: () -> Long,
    val api: DataFetcher,
) {
    companion object {
        // The facts object as the start page's script assigns it (guess at the page's form).
        val loader = Regex("""homeFacts\s*=\s*(\{[^{}]*\})""")
    }
}
