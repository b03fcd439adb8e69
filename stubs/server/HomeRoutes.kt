/*
 * Stand-in for the site's start page of a language (/ru/, /en/), written for this project (not the
 * real site): the app reads from it only the home facts object its script assigns
 * (app.hotel.cache.Availability.loader, RateParser.parseFilter): the rooms open for booking, the
 * metro stations the places stand by, and the lowest hourly price in roubles, all from the seed.
 */
package stubs.server

fun homeRoutes(state: State): List<Route> = listOf("ru", "en").map { lang ->
    Route("GET", "/$lang/") { _ ->
        val places = state.places.filter { !it.closed }.map { it.id }.toSet()
        val rooms = state.rooms.filter { it.place in places && !it.closed && it.kind != "parking" }
        val metro = state.places.filter { it.id in places }.flatMap { p -> p.metro.map { it.name } }.toSet().size
        val minPrice = rooms.flatMap { r -> r.prices.hourly.map { it.price } }.minOrNull() ?: 0.0
        val facts = """{"roomsNumber":${rooms.size},"metroNumber":$metro,"minPrice":$minPrice}"""
        val page = "<!doctype html><html lang=\"$lang\"><head><script>window.homeFacts = $facts;</script></head><body></body></html>"
        Reply(200, "text/html; charset=utf-8", page.toByteArray())
    }
}
