/*
 * Turns app and web link paths into LinkDestination values, and also parses booking and
 * cancellation codes, HTTPS URIs and schedule preselections. resolveDestination is the main entry
 * point. It rejects unsafe paths through isSafePath and drops a first segment found in a fixed
 * prefix set. It then dispatches on the first segment to one private resolver per section, and
 * falls back to LegalDocumentLinks for unknown roots. parseScreen is shared by
 * parseBookingCodeLink and the user reservation route, so both accept the same action segments.
 * The object holds no mutable state, and each function maps its inputs straight to a result.
 */
package app.navigation

import app.booking4.AccessCode
import app.chart.SearchPeriod
import app.chart.SearchQuery
import app.coroutine.AppUtils
import common.DateUtils
import java.net.URI

object DeepLinkParser {
    // Pattern a booking or cancellation code must match.
    val EMPTY = Regex("")

    // Parses /user/reservation/C<code>[/<action>] links into a booking code and its target screen.
    fun parseBookingCodeLink(parts: List<String>): BookingCodeLink? {
        // A leading segment from the fixed prefix set is dropped, so that parseScreen sees "user"
        // at index 0.
        val normalized = if (parts.firstOrNull() in setOf("", "")) parts.drop(1) else parts
        // parseScreen both checks the shape (3 or 4 segments under user/reservation) and picks the
        // screen, so a null here covers every malformed link.
        val screen = parseScreen(normalized)
        if (screen != null) {
            // Index 2 is in range because parseScreen returns non-null only for lists of 3 or 4
            // segments.
            val codeText = normalized[2]
            if (codeText.startsWith('C')) {
                // Drops the 'C' marker, so segment C<x> yields <x>, which must still match EMPTY
                // before it becomes an AccessCode.
                val text = codeText.substring(1)
                val code = text.takeIf { EMPTY.matches(it) }
                return code?.let { BookingCodeLink(AccessCode(it), screen) }
            } else {
                return null
            }
        } else {
            return null
        }
    }

    // Map /user/reservation/<id>[/<sub>] segments to a screen; absent sub-segment defaults to
    // RESERVATION.
    fun parseScreen(parts: List<String>): AppScreen? {
        // Size 3 means no action segment and size 4 means one. Any other size, including a bare
        // /user/reservation, yields null.
        return if (parts.size in 3..4) {
            if (parts[0] == "user" && parts[1] == "reservation") {
                // getOrNull avoids an index error for three-segment lists, which have no action
                // segment.
                val type = parts.getOrNull(3)
                if (type == null) {
                    AppScreen.RESERVATION
                } else {
                    // An unknown action returns null instead of falling back to RESERVATION, so
                    // /user/reservation/5/edit is rejected outright.
                    when (type) {
                        "move" -> AppScreen.MOVE
                        "split" -> AppScreen.SPLIT
                        "repeat" -> AppScreen.REPEAT
                        "prolong" -> AppScreen.PROLONG
                        "prolong-back" -> AppScreen.PROLONG_BACK
                        else -> null
                    }
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    // Two cancellation link shapes: a two-segment link, or /reservation/cancel/<code>. A leading
    // prefix segment is normalized away first.
    fun parseCancellationCode(parts: List<String>): AccessCode? {
        // Uses the same prefix stripping as parseBookingCodeLink, applied before the shape checks
        // below count segments.
        val normalized =
            if (parts.firstOrNull() in setOf("", "")) {
                parts.drop(1)
            } else {
                parts
            }
        // The two-segment shape is keyed on its first segment and the three-segment shape on
        // reservation/cancel. In both, the code is the last segment, and any other shape returns
        // null at once.
        val codeText =
            when {
                normalized.size == 2 && normalized.first() == "" -> normalized.last()
                normalized.size == 3 &&
                    normalized.take(2) == listOf("reservation", "cancel") ->
                    normalized.last()

                else -> return null
            }
        // Unlike booking links, no 'C' marker is stripped here; the whole segment must match
        // EMPTY.
        return codeText.takeIf { EMPTY.matches(it) }?.let(::AccessCode)
    }

    /**
     * Builds a route for the screen; a null tab is passed through unchanged.
     */
    fun destinationForScreen(
        screen: AppScreen,
        tab: AppTab?,
    ): LinkDestination = LinkDestination(tab, AppRoute(screen))

    /**
     * Uses the same construction as destinationForScreen, but the signature requires a non-null
     * tab.
     */
    fun destinationWithTab(
        screen: AppScreen,
        tab: AppTab,
    ): LinkDestination = LinkDestination(tab, AppRoute(screen))

    // Validates an arbitrary link: must parse, be HTTPS with a host, on the default or 443 port,
    // and have no userinfo. Rejects oversized input and malformed URIs up front.
    fun parseHttpsUri(link: String): URI? {
        // Length is checked before parsing, so strings over 8192 characters never reach
        // URI.create.
        return if (link.length > 8192) {
            null
        } else {
            val uri =
                try {
                    // URI.create wraps syntax errors in IllegalArgumentException, so this catch
                    // covers malformed input.
                    URI.create(link)
                } catch (e: IllegalArgumentException) {
                    return null
                }
            val allowedPort =
                uri.port == -1 || uri.port == 443
            // host is null when the authority is missing or cannot be parsed as a server. Any
            // user-info part, such as user:pass@, rejects the link.
            if (uri.scheme == "https" &&
                uri.host != null &&
                uri.userInfo == null &&
                allowedPort
            ) {
                uri
            } else {
                null
            }
        }
    }

    // Path sanitizer. Rejects blank segments and any that could traverse or inject
    // (".", "..", '/', '\'), plus every control character.
    fun isSafePath(pathParts: List<String>): Boolean {
        // all returns true for an empty list, so an empty path passes, and resolveDestination then
        // maps it to the home tab.
        return pathParts.all { part ->
            part.isNotBlank() && part != "." && part != ".." && '/' !in part && '\\' !in part &&
                part.none(Char::isISOControl)
        }
    }

    // Parses the timestamp/slotSeconds/delaySeconds query params of a schedule deep link into a
    // preselection. Timestamp must fall in 2000..2100 (seconds); slotSeconds/delaySeconds are
    // optional and each dropped when out of range. Returns null without a valid timestamp.
    fun parseTimedLink(
        timestamp: String?,
        slotSeconds: String?,
        delaySeconds: String?,
    ): SchedulePreselection? {
        // Fractional seconds are accepted; for example, "1700000000.5" passes and becomes start
        // 1700000000500 ms below. Non-numeric or out-of-range input gives null.
        val ts = timestamp?.toDoubleOrNull()?.takeIf { it in 946_684_800.0..4_102_444_800.0 }
        // The optional fields never invalidate the link. slotSeconds becomes durationMinutes only
        // when it is in 1..1440, and delaySeconds becomes persons only when positive; otherwise
        // each is null.
        val preselection = ts?.let { seconds ->
            SchedulePreselection(
                start = (seconds * 1000).toLong(),
                durationMinutes =
                    slotSeconds?.toIntOrNull()?.takeIf { it in 1..1440 },
                persons = delaySeconds?.toIntOrNull()?.takeIf { it > 0 },
            )
        }
        return preselection
    }

    // Resolves a sanitized path into a destination, or null if it doesn't match a known pattern.
    // Paths not matched by a known first segment are tried as legal documents and carry the anchor.
    fun resolveDestination(
        path: List<String>,
        anchor: String?,
        query: SchedulePreselection?,
        isChinese: Boolean,
    ): LinkDestination? {
        // Safety is checked on the raw path before prefix stripping, so every segment, including
        // the first, must pass isSafePath.
        if (!isSafePath(path)) return null
        val normalized =
            if (path.firstOrNull() in setOf("", "")) {
                path.drop(1)
            } else {
                path
            }
        // Each named branch either matches its section fully or returns null; none of them falls
        // through to the legal-document lookup.
        return when (normalized.firstOrNull()) {
            // This is reached only when the path is empty after normalization.
            null -> LinkDestination(AppTab.HOME)
            "chat" -> if (normalized.size == 1) destinationForScreen(AppScreen.SUPPORT_CHAT, AppTab.MORE) else null
            "user" -> resolveUser(normalized)
            "schedule" -> resolveSchedule(normalized, query)
            "reservation" -> resolveReservation(normalized)
            "search" -> resolveSearch(normalized)
            "places" -> resolvePlaces(normalized)
            "categories" -> resolveCategory(normalized)
            "dynamic-prolong" -> resolveDynamicProlong(normalized)
            "contacts" -> if (normalized.size == 1) destinationForScreen(AppScreen.HELP, AppTab.MORE) else null
            "c" -> if (normalized.size == 2) destinationForScreen(AppScreen.CANCELLATION, null) else null
            "p" -> if (normalized.size == 2) destinationForScreen(AppScreen.PAYMENT_LINK, null) else null
            else ->
                LegalDocumentLinks.documentForPath(path, isChinese)?.let {
                    // documentForPath receives the raw path and does its own prefix stripping. The
                    // anchor is passed through AppUtils.validateSlug before it is stored, and no
                    // tab is set.
                    LinkDestination(
                        route = AppRoute(it, documentAnchor = anchor?.let(AppUtils::validateSlug)),
                    )
                }
        }
    }

    // /reservation/<cart|payment|cancel[/<code>]>.
    private fun resolveReservation(normalized: List<String>): LinkDestination? =
        when (normalized) {
            // This is exact list equality, so /reservation/cart with any extra segment drops to
            // the checks below and is rejected.
            listOf("reservation", "cart") ->
                destinationForScreen(AppScreen.CART, null)

            else -> {
                when {
                    // Both /reservation/payment and /reservation/payment/<x> open PAYMENT_LINK,
                    // and the trailing segment is not carried into the route.
                    normalized.size in 2..3 && normalized[1] == "payment" ->
                        destinationForScreen(AppScreen.PAYMENT_LINK, null)

                    // Cancellation requires the code segment, but the route built here does not
                    // carry it.
                    normalized.size == 3 && normalized[1] == "cancel" ->
                        destinationForScreen(AppScreen.CANCELLATION, null)

                    else -> null
                }
            }
        }

    // /dynamic-prolong/<positive id>.
    private fun resolveDynamicProlong(normalized: List<String>): LinkDestination? =
        if (normalized.size == 2) {
            // Only positive integers pass; for example, "0", "-3" and "12a" all yield null.
            val roomId = normalized[1].toIntOrNull()?.takeIf { it > 0 }
            roomId?.let {
                LinkDestination(route = AppRoute(AppScreen.ROOM_PROLONGATION, roomID = it))
            }
        } else {
            null
        }

    // /categories/<slug> — open that category within search.
    private fun resolveCategory(
        normalized: List<String>,
    ): LinkDestination? =
        if (
            normalized.size == 2 &&
            AppUtils.validateSlug(normalized[1]) != null
        ) {
            // The slug must pass validateSlug, but the raw segment is what gets stored as
            // categoryKey.
            LinkDestination(
                tab = AppTab.SEARCH,
                route =
                    AppRoute(
                        screen = AppScreen.SEARCH_CATEGORY,
                        categoryKey = normalized[1],
                    ),
            )
        } else {
            null
        }

    // /places → places list; /places/<place>[/<room>[/reviews]] → a concrete place, room or its
    // reviews.
    private fun resolvePlaces(normalized: List<String>): LinkDestination? =
        when (normalized.size) {
            1 -> destinationWithTab(AppScreen.PLACES, AppTab.HOME)
            // Place and room slugs are stored as given; apart from isSafePath in
            // resolveDestination, no format check applies.
            2 ->
                LinkDestination(
                    tab = AppTab.HOME,
                    route = AppRoute(AppScreen.PLACE, placeSlug = normalized[1]),
                )

            3 ->
                LinkDestination(
                    tab = AppTab.HOME,
                    route =
                        AppRoute(
                            screen = AppScreen.ROOM,
                            placeSlug = normalized[1],
                            roomSlug = normalized[2],
                        ),
                )

            // Four segments are valid only for the reviews page, so /places/a/b/photos returns
            // null.
            4 ->
                if (normalized.last() == "reviews") {
                    LinkDestination(
                        tab = AppTab.HOME,
                        route =
                            AppRoute(
                                screen = AppScreen.REVIEWS,
                                placeSlug = normalized[1],
                                roomSlug = normalized[2],
                            ),
                    )
                } else {
                    null
                }

            else -> null
        }

    // /search (no query) → the search tab with the default query.
    // /search/<timestamp>/<period>/<persons>[/<filters>] → the search tab with a concrete query.
    private fun resolveSearch(normalized: List<String>): LinkDestination? =
        when {
            // The bare /search opens the tab with a default SearchQuery and no route.
            normalized.size == 1 ->
                LinkDestination(
                    tab = AppTab.SEARCH,
                    route = null,
                    search = SearchQuery(),
                )

            // The timestamp, period and persons segments are required, and the filters segment is
            // optional.
            normalized.size !in 4..5 -> null
            normalized[0] != "search" -> null
            else -> {
                // Negative, non-numeric or too-large timestamps invalidate the query, and so the
                // whole link.
                val rawTimestamp =
                    normalized[1]
                        .toLongOrNull()
                        ?.takeIf { it >= 0 && it <= 253_402_300_799_000L }
                // periodValue is kept even when no SearchPeriod matches it, so an unmatched
                // positive value can still serve as a duration.
                val periodValue = normalized[2].toIntOrNull()
                val period =
                    periodValue?.let { value ->
                        SearchPeriod.entries.firstOrNull { period ->
                            period.value == value
                        }
                    }
                // A bad persons segment does not reject the link; persons falls back to 2.
                val persons = normalized[3].toIntOrNull()?.takeIf { it > 0 } ?: 2
                // The query is rejected if the timestamp or period is not numeric, or if a
                // negative period has no matching entry. An unmatched positive period is allowed.
                val query =
                    if (rawTimestamp == null || periodValue == null || (periodValue < 0 && period == null)) {
                        null
                    } else {
                        // 0 means no date; values that fit in seconds are scaled to milliseconds.
                        val timestamp =
                            when {
                                rawTimestamp == 0L -> null
                                // For example, 1700000000 does not exceed 253_402_300_799, so it
                                // is read as seconds and becomes 1700000000000 ms. 1700000000000
                                // is above that bound and is kept as milliseconds.
                                rawTimestamp <= 253_402_300_799L -> rawTimestamp * 1000
                                else -> rawTimestamp
                            }
                        // Collects filter values per id from the optional filters segment, except
                        // id 100, which fills locationId and metro instead.
                        val roomStars = mutableMapOf<Int, List<Int>>()
                        var locationId = 0
                        var metro = 0
                        // A filters segment over 2048 characters is ignored entirely rather than
                        // truncated, which leaves no filters.
                        normalized
                            .getOrNull(4)
                            ?.takeIf { it.length <= 2_048 }
                            ?.split("__")
                            .orEmpty()
                            .forEach { part ->
                                val entry = part.split(*charArrayOf(), limit = 2)
                                // Parts whose id is non-numeric or not positive are skipped
                                // silently.
                                val id = entry[0].toIntOrNull()?.takeIf { it > 0 }
                                if (id != null) {
                                    // Unparsable values become 0, and a part with no value list
                                    // defaults to [1].
                                    val stars =
                                        entry
                                            .getOrNull(1)
                                            ?.split(*charArrayOf())
                                            ?.map { it.toIntOrNull() ?: 0 }
                                            ?: listOf(1)
                                    // Any other id keeps only its non-zero values, and if all
                                    // values are zero the id is left out. A repeated id overwrites
                                    // the earlier entry.
                                    when (id) {
                                        100 -> {
                                            // Id 100 is not a filter. Its first value becomes
                                            // locationId and its optional second value becomes
                                            // metro, each clamped to at least 0. With the [1]
                                            // default, a bare 100 sets locationId to 1.
                                            locationId = stars[0].coerceAtLeast(0)
                                            metro = stars.getOrElse(1) { 0 }.coerceAtLeast(0)
                                        }
                                        else ->
                                            stars
                                                .filter { it != 0 }
                                                .ifEmpty { null }
                                                ?.let { roomStars[id] = it }
                                    }
                                }
                            }
                        // startDate comes from DateUtils.startOfDay and stays null when the link
                        // carries no date.
                        val startDate = timestamp?.let { DateUtils.startOfDay(it) }
                        // startMinute is the offset from startDate in whole minutes, so 10:30
                        // gives 630. It is null without a date or for the TILL_END and NOW
                        // periods. durationMinutes keeps only a positive periodValue, and minArea
                        // and maxArea receive locationId and metro.
                        SearchQuery(
                            persons = persons,
                            day = startDate,
                            startMinute =
                                if (
                                    timestamp != null &&
                                    startDate != null &&
                                    period != SearchPeriod.TILL_END &&
                                    period != SearchPeriod.NOW
                                ) {
                                    ((timestamp - startDate) / 60_000).toInt()
                                } else {
                                    null
                                },
                            durationMinutes = periodValue.takeIf { it > 0 },
                            period = period,
                            filters = roomStars,
                            minArea = locationId,
                            maxArea = metro,
                        )
                    }
                // An invalid query rejects the whole link instead of opening search with defaults.
                if (query == null) null
                else LinkDestination(tab = AppTab.SEARCH, search = query)
            }
        }

    // /schedule → schedule hub; /schedule/favorites → favorites schedule under the Favorites tab;
    // /schedule/<place>[/<room>] → a concrete place's availability.
    private fun resolveSchedule(normalized: List<String>, query: SchedulePreselection?): LinkDestination? =
        when {
            normalized.size == 1 -> destinationWithTab(AppScreen.SCHEDULE_HUB, AppTab.HOME)
            // This check must come before the generic branch, which would otherwise treat
            // favorites as a place slug.
            normalized.size == 2 && normalized[1] == "favorites" ->
                destinationWithTab(AppScreen.FAVORITES_SCHEDULE, AppTab.FAVORITES)
            // Two or three segments open PLACE_SCHEDULE with an optional room slug. The
            // preselection is attached only here, so the other schedule routes drop it.
            normalized.size !in 2..3 -> null
            else ->
                LinkDestination(
                    tab = AppTab.HOME,
                    route =
                        AppRoute(
                            screen = AppScreen.PLACE_SCHEDULE,
                            placeSlug = normalized[1],
                            roomSlug = normalized.getOrNull(2),
                            schedulePreselection = query,
                        ),
                )
        }

    // /user/<profile|fiscals|reservations|invoices|tickets|support-chat>, /user/ticket/<n>.
    // /user/reservation/<id>[/<move|split|repeat|prolong|prolong-back>] → the matching editor.
    private fun resolveUser(normalized: List<String>): LinkDestination? =
        when {
            // Two-segment paths must be fixed names, and /user/reservations opens its tab with no
            // route.
            normalized.size == 2 ->
                when (normalized[1]) {
                    "profile" -> destinationForScreen(AppScreen.PROFILE, null)
                    "fiscals" -> destinationForScreen(AppScreen.RECEIPTS, null)
                    "reservations" -> LinkDestination(AppTab.RESERVATIONS)
                    "invoices" -> destinationForScreen(AppScreen.INVOICES, null)
                    "support-chat" -> destinationForScreen(AppScreen.SUPPORT_CHAT, AppTab.MORE)
                    "tickets" -> destinationForScreen(AppScreen.TICKETS, AppTab.MORE)
                    else -> null
                }

            // parseScreen rechecks user/reservation and picks the editor screen, and the id must
            // be a positive Long. For example, /user/reservation/42/move gives MOVE with
            // serverBookingID 42.
            normalized.size in 3..4 && normalized[1] == "reservation" ->
                parseScreen(normalized)?.let { screen ->
                    normalized[2]
                        .toLongOrNull()
                        ?.takeIf { it > 0 }
                        ?.let { reservationId ->
                            LinkDestination(
                                tab = AppTab.RESERVATIONS,
                                route = AppRoute(screen, serverBookingID = reservationId),
                            )
                        }
                }

            // Ticket ids follow the same positive Long rule, so /user/ticket/0 returns null.
            normalized.size == 3 && normalized[1] == "ticket" ->
                normalized[2]
                    .toLongOrNull()
                    ?.takeIf { it > 0 }
                    ?.let { ticketId ->
                        LinkDestination(
                            tab = AppTab.MORE,
                            route = AppRoute(AppScreen.TICKET, ticketID = ticketId),
                        )
                    }

            else -> null
        }
}
