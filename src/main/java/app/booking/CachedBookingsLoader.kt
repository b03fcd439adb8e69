/*
 * Case 0 adds a message with attachments to a ticket through the repository. Case 1 reads the
 * clock once, gathers image paths from route-cache entries still protected at that instant, and
 * then adds photo keys of places that have bookings active at the same instant. It returns the
 * union as one set, or null when no catalog can be obtained.
 */
package app.booking

import app.catalog.CatalogLanguage
import app.container.AppContainer
import app.geo.Catalog
import app.locale.Language
import app.persistence.CacheFileFilter
import app.persistence.RouteCache
import app.util.LocaleUtils
import kotlin.math.max

/**
 * Собирает ключи изображений, которые нужно держать в кэше: защищённые копии маршрутов
 * и фото мест из броней, активных на текущий момент.
 */
class CachedBookingsLoader private constructor(
    private val caseIndex: Int,
    private val owner: Any?,
    private val ticketId: Long,
    private val text: Any?,
    private val attachments: Any?
) : suspend () -> Any? {

    constructor(interactor: TicketsInteractor, ticketId: Long, text: String, attachments: List<Any?>) :
        this(0, interactor, ticketId, text, attachments)

    /**
     * Selects case 1; the ticket id, text and attachments slots are left empty because that case
     * never reads them. The second argument is unused.
     */
    constructor(access: AppContainer, unused: Any?) : this(1, access, 0L, null, null)

    override suspend fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val repo = (owner as TicketsInteractor).repository
                return repo.sendMessage(ticketId, text as String, attachments as List<String>)
            }

            else -> {
                val access = owner as AppContainer
                // One timestamp serves both the route protection check and the booking activity
                // check, so both are judged at the same instant.
                val hostsSnapshot = System.currentTimeMillis()
                val routeCache = access.routeApiLazy.value as RouteCache
                val latestCachedBacked = buildSet {
                    val dir = routeCache.directory
                    val routeCacheSnapshot = if (dir.isDirectory) {
                        // A missing directory, a non-directory path or a null listFiles result all
                        // give an empty list instead of an error.
                        dir.listFiles(CacheFileFilter(0))?.toList() ?: emptyList()
                    } else {
                        emptyList()
                    }
                    for (data in routeCacheSnapshot) {
                        val file = data.extension
                        // Each file's extension is parsed as a language code, and files for which
                        // readEntry returns null are skipped.
                        val payload = RouteCache.readEntry(data, Language.fromCode(file)) ?: continue
                        val routeCount = payload.copy
                        // The comparison is strict, so an entry whose protectedUntil equals the
                        // snapshot is left out.
                        if (routeCount.protectedUntil > hostsSnapshot) {
                            addAll(routeCount.imagePaths)
                        }
                    }
                }
                val earlierSummary = access.mainAPI.awaitAuthorization()?.bookings ?: emptyList()
                // With no bookings, the route-cache set is returned without touching the catalog.
                if (earlierSummary.isEmpty()) {
                    return latestCachedBacked
                }
                val language = if (LocaleUtils.isLanguage("en")) CatalogLanguage.ENGLISH else CatalogLanguage.RUSSIAN
                // The cached catalog is tried first and loaded only if absent, in English when the
                // current language is en and Russian otherwise; if both give null, the route-cache
                // keys are discarded along with everything else.
                val roomData = access.loadCatalog(language, false) as Catalog?
                    ?: return null
                // Для каждого фото — самое позднее окончание проживания среди активных броней места
                val data = buildMap<String, Long> {
                    val active = earlierSummary.filter { booking -> booking.isActiveAt(hostsSnapshot) }
                    for ((persons, group) in active.groupBy { booking -> booking.persons }) {
                        // persons serves as the place id; for example, active bookings for one
                        // place ending at 100 and 300 give 300.
                        val maxOf = group.maxOf { booking -> booking.endMillis }
                        val place = roomData.getPlaceById(persons) ?: continue
                        for (photo in place.photos) {
                            for (key in listOfNotNull(photo.thumb, photo.small, photo.full)) {
                                // A key shared by several places keeps the larger end time; on
                                // first insertion get returns null, so maxOf is stored.
                                put(key, max(get(key) ?: maxOf, maxOf))
                            }
                        }
                    }
                }
                // Only the map keys are joined with the route-cache paths, and a path present in
                // both appears once in the resulting set.
                return data.keys + latestCachedBacked
            }
        }
    }
}
