/*
 * Builds the follow-up navigation menu for a route as a list of sections. buildLinks picks the
 * sections by the ordinal of the route's screen and fills them through screenLinks, routeLinks,
 * roomLinks and SETTINGS, which all end in createLink. createLink gives each link its route, its
 * default title and a presented flag read from the shared presentedScreens set. Extra arguments
 * and the catalog decide optional rows and the place and room lists, and linksFor calls buildLinks
 * with fixed values.
 */
package app.navigation2

import androidx.annotation.StringRes
import app.coroutine.AppUtils.Companion.getTitleResId
import app.geo.Catalog
import app.geo.Room
import app.navigation.AppRoute
import app.navigation.AppScreen
import place.psycho.prototype.R

/**
 * The only field is the read-only presentedScreens set, so every builder returns a new list on
 * each call.
 */
internal object NavigationMenus {

    // Screens whose links are marked as presented.
    private val presentedScreens: Set<AppScreen> =
        setOf(
            AppScreen.LOGIN,
            AppScreen.SIGN_IN_CALL,
            AppScreen.SIGN_IN_POLICY,
            AppScreen.REGISTRATION,
            AppScreen.FILTERS,
            AppScreen.METRO,
            AppScreen.DAY_CALENDAR,
            AppScreen.SCHEDULE_TIME,
            AppScreen.SEARCH_WISH,
            AppScreen.GALLERY,
            AppScreen.MAPS_CHOOSER,
            AppScreen.RESERVATION_SHEET,
            AppScreen.PRICE_DETAILS,
            AppScreen.CALENDAR_EVENT,
            AppScreen.CALENDAR_SUBSCRIPTION,
            AppScreen.SPLIT,
            AppScreen.PROLONG,
            AppScreen.PROLONG_BACK,
            AppScreen.ROOM_PROBLEM,
            AppScreen.BOOKING_EQUIPMENT,
            AppScreen.CANCELLATION,
            AppScreen.CART_REPEAT,
            AppScreen.CART_EQUIPMENT,
            AppScreen.PARKING,
            AppScreen.BANK_METHODS,
            AppScreen.PAYMENT_LINK,
            AppScreen.PAID_ACTIONS,
            AppScreen.BOOKING_LINK,
            AppScreen.ROOM_PROLONGATION,
            AppScreen.CLIENT_UPDATE,
            AppScreen.INVITE_QR,
            AppScreen.NEW_KEY,
            AppScreen.NEW_TICKET,
            AppScreen.ATTACHMENT,
            AppScreen.REPORT,
            AppScreen.CLEAR_CACHE,
            AppScreen.SIGN_OUT,
            AppScreen.DELETE_BANK_CARD,
            AppScreen.ADD_BANK_CARD,
            AppScreen.VERIFICATION
        )

    /**
     * Passes signedIn true, no reservation, no payment and a null catalog, so sign-in rows,
     * flag-dependent rows and catalog place or room entries never appear; for ordinal 0 the result
     * is one section with just the past, canceled, month summary and calendar subscription links.
     */
    @JvmStatic
    fun linksFor(route: AppRoute): List<NavigationSection> =
        buildLinks(route, true, false, false, null)

    internal fun buildLinks(
        route: AppRoute,
        signedIn: Boolean,
        hasReservation: Boolean,
        hasPayment: Boolean,
        catalog: Catalog?
    ): List<NavigationSection> {
        // Matching is on the ordinal, so inserting or reordering AppScreen constants moves menus
        // between screens; an unmatched ordinal returns no sections at all.
        val screen = route.screen
        // Cases are AppScreen ordinals.
        return when (screen.ordinal) {
            // Rows keep insertion order: sign-in only when signed out, then the active reservation
            // and payment rows when their flags are set, then the four fixed links.
            0 -> {
                val rows = buildList {
                    if (!signedIn) {
                        add(createLink(AppScreen.LOGIN, R.string.nav_booking_sign_in))
                    }
                    if (hasReservation) {
                        add(createLink(AppScreen.RESERVATION, R.string.nav_booking_active))
                    }
                    if (hasPayment) {
                        add(createLink(AppScreen.PAYMENT, R.string.nav_booking_payment))
                    }
                    addAll(screenLinks(AppScreen.PAST_RESERVATIONS, AppScreen.CANCELED_RESERVATIONS, AppScreen.MONTH_SUMMARY, AppScreen.CALENDAR_SUBSCRIPTION))
                }
                listOf(NavigationSection(rows, null))
            }
            2 -> {
                // When signed out, the account section keeps its heading but holds only the
                // sign-in link; the other two sections never depend on the flags.
                val account = if (signedIn) {
                    screenLinks(AppScreen.PROFILE, AppScreen.WALLET, AppScreen.INVITE, AppScreen.INVOICES, AppScreen.RECEIPTS, AppScreen.SIGN_OUT)
                } else {
                    listOf(createLink(AppScreen.LOGIN, R.string.nav_booking_sign_in))
                }
                listOf(
                    NavigationSection(account, R.string.nav_section_account),
                    NavigationSection(screenLinks(AppScreen.SCHEDULE_HUB, AppScreen.HELP, AppScreen.DOCUMENTS), null),
                    NavigationSection(screenLinks(AppScreen.LANGUAGE, AppScreen.CLEAR_CACHE, AppScreen.DIAGNOSTICS), R.string.nav_section_app)
                )
            }
            // The search's own links: its filters, its results on the map and the wish form.
            4 -> listOf(NavigationSection(filterLinks(true), null))
            12, 13 -> {
                // Both ordinals share this case: the PLACES screen offers the map and the schedule
                // hub, while the other screen links back to PLACES.
                val browse = if (screen == AppScreen.PLACES) {
                    screenLinks(AppScreen.PLACES_MAP, AppScreen.SCHEDULE_HUB)
                } else {
                    screenLinks(AppScreen.PLACES)
                }
                // With a null catalog the places section is still returned, but with no links;
                // each place link carries the place id and the place name as label text.
                val places = catalog?.places ?: emptyList()
                val placeLinks = places.map { createLink(AppScreen.PLACE, placeID = it.id, labelText = it.name) }
                listOf(
                    NavigationSection(browse, null),
                    NavigationSection(placeLinks, R.string.nav_section_places)
                )
            }
            // The first section copies the route's room and place ids into each link, and the
            // second lists the rooms of the route's place through roomLinks.
            14 ->
                listOf(
                    NavigationSection(routeLinks(route, AppScreen.PLACE_SCHEDULE, AppScreen.ROOMS, AppScreen.GALLERY, AppScreen.WAY_IN), null),
                    NavigationSection(roomLinks(catalog, route.placeID), R.string.nav_section_rooms)
                )
            // PLACE is the one screen here that routeLinks gives a null room id, so it keeps only
            // the place id.
            15 ->
                listOf(
                    NavigationSection(routeLinks(route, AppScreen.SCHEDULE, AppScreen.GALLERY, AppScreen.REVIEWS, AppScreen.WAY_IN, AppScreen.PLACE), null)
                )
            // If the route has no place id, roomLinks falls back to every bookable room in the
            // catalog.
            16, 27, 31 ->
                listOf(
                    NavigationSection(roomLinks(catalog, route.placeID), null),
                    NavigationSection(screenLinks(AppScreen.SEARCH_WISH), null)
                )
            22 -> listOf(NavigationSection(routeLinks(route, AppScreen.MAPS_CHOOSER), null))
            24 -> listOf(NavigationSection(routeLinks(route, AppScreen.OWN_REVIEW), null))
            26 -> listOf(NavigationSection(screenLinks(AppScreen.SEARCH_CATEGORY), null))
            28 -> listOf(NavigationSection(screenLinks(AppScreen.METRO, AppScreen.DAY_CALENDAR, AppScreen.SCHEDULE_TIME), null))
            29 -> listOf(NavigationSection(screenLinks(AppScreen.METRO_SCHEME), null))
            35 -> {
                val rows = buildList {
                    // The PIN link is added, ahead of the fixed rows, only when a reservation
                    // exists.
                    if (hasReservation) {
                        add(createLink(AppScreen.PIN, R.string.nav_booking_pin))
                    }
                    addAll(screenLinks(AppScreen.DOOR, AppScreen.WAY_IN, AppScreen.PRICE_DETAILS, AppScreen.ROOM, AppScreen.CALENDAR_EVENT, AppScreen.ROOM_PROBLEM))
                }
                val manage = screenLinks(AppScreen.MOVE, AppScreen.SPLIT, AppScreen.PROLONG, AppScreen.PROLONG_BACK, AppScreen.REPEAT, AppScreen.BOOKING_EQUIPMENT, AppScreen.CANCELLATION)
                listOf(NavigationSection(rows, null), NavigationSection(manage, R.string.nav_section_manage))
            }
            // Without a reservation this still returns one section with no links, unlike unmatched
            // screens, which return an empty list.
            36, 37, 38 -> {
                val links = if (hasReservation) {
                    listOf(createLink(AppScreen.RESERVATION, R.string.nav_booking_active))
                } else {
                    emptyList()
                }
                listOf(NavigationSection(links, null))
            }
            41 -> listOf(NavigationSection(screenLinks(AppScreen.MOVE, AppScreen.SPLIT, AppScreen.PROLONG, AppScreen.PROLONG_BACK, AppScreen.REPEAT, AppScreen.CANCELLATION), null))
            42, 44, 49 -> listOf(NavigationSection(screenLinks(AppScreen.PRICE_DETAILS), null))
            43, 45, 46, 48 -> listOf(NavigationSection(screenLinks(AppScreen.DAY_CALENDAR, AppScreen.SCHEDULE_TIME, AppScreen.PRICE_DETAILS), null))
            47 -> listOf(NavigationSection(screenLinks(AppScreen.PROLONG, AppScreen.PRICE_DETAILS), null))
            51, 87, 88 -> listOf(NavigationSection(screenLinks(AppScreen.ATTACHMENT, AppScreen.SUPPORT_CHAT), null))
            53 -> listOf(NavigationSection(screenLinks(AppScreen.PRICE_DETAILS, AppScreen.PARKING, AppScreen.CART_EQUIPMENT, AppScreen.CART), null))
            54 -> listOf(NavigationSection(screenLinks(AppScreen.CART_EQUIPMENT, AppScreen.PARKING, AppScreen.PRICE_DETAILS, AppScreen.BANK_METHODS), null))
            // Only the top-up link has a custom label; PAYMENT_LINK takes its default title from
            // createLink.
            58 ->
                listOf(
                    NavigationSection(listOf(createLink(AppScreen.WALLET_TOP_UP, R.string.nav_link_top_up), createLink(AppScreen.PAYMENT_LINK)), null)
                )
            59 -> listOf(NavigationSection(screenLinks(AppScreen.BANK_METHODS, AppScreen.PAID_ACTIONS), null))
            60 -> {
                // With a reservation the menu points to the single reservation and its calendar
                // event; without one it points to the reservations list; receipts appear in both
                // cases.
                val links = if (hasReservation) {
                    screenLinks(AppScreen.RESERVATION, AppScreen.CALENDAR_EVENT, AppScreen.RECEIPTS)
                } else {
                    screenLinks(AppScreen.RESERVATIONS, AppScreen.RECEIPTS)
                }
                listOf(NavigationSection(links, null))
            }
            61 ->
                listOf(
                    NavigationSection(listOf(createLink(AppScreen.LOGIN, R.string.nav_booking_sign_in)) + screenLinks(AppScreen.SIGN_IN_POLICY, AppScreen.HELP), null)
                )
            64 -> listOf(NavigationSection(screenLinks(AppScreen.VERIFICATION, AppScreen.WALLET, AppScreen.KEYS, AppScreen.DELETE_ACCOUNT), null))
            68 -> listOf(NavigationSection(screenLinks(AppScreen.WALLET_TOP_UP, AppScreen.WALLET_POINTS, AppScreen.WALLET_HOURS, AppScreen.BANK_CARDS), null))
            72 -> listOf(NavigationSection(screenLinks(AppScreen.ADD_BANK_CARD, AppScreen.DELETE_BANK_CARD), null))
            73, 76 -> listOf(NavigationSection(screenLinks(AppScreen.PAYMENT_LINK), null))
            75 -> listOf(NavigationSection(screenLinks(AppScreen.INVOICE), null))
            77 -> listOf(NavigationSection(screenLinks(AppScreen.RECEIPT), null))
            // The tickets link is included only for signed-in users; chat and report always
            // appear.
            83 ->
                listOf(
                    NavigationSection(
                        if (signedIn) screenLinks(AppScreen.SUPPORT_CHAT, AppScreen.TICKETS, AppScreen.REPORT) else screenLinks(AppScreen.SUPPORT_CHAT, AppScreen.REPORT),
                        null
                    )
                )
            86 -> listOf(NavigationSection(screenLinks(AppScreen.TICKET, AppScreen.NEW_TICKET), null))
            // One section without a heading holds the nine links from SETTINGS.
            90 -> listOf(NavigationSection(SETTINGS(), null))
            97 -> listOf(NavigationSection(screenLinks(AppScreen.SMART_BOOKING), null))
            104 ->
                listOf(
                    NavigationSection(screenLinks(AppScreen.BOOKING_LINK, AppScreen.CANCELLATION, AppScreen.ROOM_PROLONGATION, AppScreen.PAYMENT_LINK, AppScreen.CLIENT_UPDATE), null)
                )
            else -> emptyList()
        }
    }

    /**
     * Each link takes the route's place id, and also its room id except for PLACE; for example,
     * room 5 and place 2 with SCHEDULE and PLACE give SCHEDULE(room 5, place 2) and PLACE(room
     * null, place 2).
     */
    @JvmStatic
    fun routeLinks(route: AppRoute, vararg screens: AppScreen): ArrayList<NavigationLink> =
        ArrayList<NavigationLink>(screens.size).apply {
            screens.forEach { screen ->
                add(createLink(screen, roomID = if (screen === AppScreen.PLACE) null else route.roomID, placeID = route.placeID))
            }
        }

    /**
     * Links get default titles and no ids, and the list is presized to the number of screens.
     */
    @JvmStatic
    fun screenLinks(vararg screens: AppScreen): ArrayList<NavigationLink> =
        ArrayList<NavigationLink>(screens.size).apply {
            screens.forEach { add(createLink(it)) }
        }

    /**
     * Returns a fresh list of the same nine screens with default titles on each call.
     */
    @JvmStatic
    fun SETTINGS(): ArrayList<NavigationLink> =
        screenLinks(AppScreen.RULES, AppScreen.ACCESS_TIME, AppScreen.AGREEMENT, AppScreen.POLICY, AppScreen.TARIFFS, AppScreen.REQUISITES, AppScreen.LONG_TERM, AppScreen.COPYRIGHT, AppScreen.PSYCALMNESS)

    // Cases are AppScreen ordinals.
    @JvmStatic
    fun nestedLinks(screen: AppScreen): List<NavigationLink> =
        when (screen.ordinal) {
            // Keyed by ordinal like buildLinks; any other screen gets an empty list.
            7 -> screenLinks(AppScreen.SIGN_IN_CALL, AppScreen.SIGN_IN_POLICY, AppScreen.REGISTRATION)
            8 -> screenLinks(AppScreen.PRICE_DETAILS, AppScreen.PARKING, AppScreen.CART_EQUIPMENT, AppScreen.CART)
            10 -> screenLinks(AppScreen.DOOR)
            11 -> screenLinks(AppScreen.LINK_DESTINATIONS)
            else -> emptyList()
        }

    @JvmStatic
    fun roomLinks(catalog: Catalog?, placeID: Int?): ArrayList<NavigationLink> {
        // A non-null place id always yields a list, empty when the catalog is null, sorted by
        // Room.COMPARATOR; only a null place id reaches the fallback, which takes all bookable rooms
        // unsorted.
        val rooms = placeID
            ?.let { catalog?.getBookableRooms(it) ?: emptyList() }
            ?.sortedWith(Room.COMPARATOR)
            ?: (catalog?.bookableRooms ?: emptyList())
        // The capacity is the room count when rooms is a Collection, otherwise 10.
        return ArrayList<NavigationLink>(if (rooms is Collection<*>) rooms.size else 10).apply {
            // Each room link carries the room's own place id, not the argument, and uses the room
            // name as label text.
            rooms.forEach { add(createLink(AppScreen.ROOM, roomID = it.id, placeID = it.placeId, labelText = it.name)) }
        }
    }

    /**
     * True gives the map and wish links their custom labels, while false uses default titles for
     * all three; FILTERS keeps its default title either way.
     */
    fun filterLinks(boolean: Boolean): List<NavigationLink> =
        if (boolean) {
            listOf(createLink(AppScreen.FILTERS), createLink(AppScreen.SEARCH_MAP, R.string.nav_link_map), createLink(AppScreen.SEARCH_WISH, R.string.nav_link_want))
        } else {
            screenLinks(AppScreen.FILTERS, AppScreen.SEARCH_MAP, AppScreen.SEARCH_WISH)
        }

    /**
     * The default label is looked up on each call from the screen. presented comes only from
     * membership in presentedScreens, so adding a screen there flags its links in every menu.
     * labelText is stored beside the label unchanged.
     */
    @JvmStatic
    fun createLink(
        screen: AppScreen,
        @StringRes label: Int = screen.getTitleResId(),
        roomID: Int? = null,
        placeID: Int? = null,
        labelText: String? = null
    ): NavigationLink =
        NavigationLink(
            AppRoute(screen = screen, roomID = roomID, placeID = placeID),
            label,
            presentedScreens.contains(screen),
            labelText
        )
}
