/*
 * Builds a center's page in two passes and hands each to a callback: first from cached details
 * with no equipment, then with remotely refreshed details and equipment prices. createPage
 * assembles a PlacePage from its parts, choosing the metro list and building the entry info. Both
 * passes share the same place, sorted rooms and parking flag.
 */
package app.catalog

import app.bookings.dto.EquipmentCache
import app.booking4.EquipmentPrice
import app.booking4.Item
import app.components.FactItemViewFactory
import app.equipment.EquipmentId
import app.geo.Catalog
import app.geo.MetroHint
import app.geo.Place
import app.geo.PlaceDetails
import app.geo.Room
import app.hotel.cache.HotelInfoCache
import common.Money
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PageLoader(
    private val details: HotelInfoCache,
    private val equipment: EquipmentCache,
) {
    companion object {
        fun createPage(
            place: Place, isPersonal: Boolean, rooms: List<Room>,
            parkingAvailable: Boolean, details: PlaceDetails?,
            equipment: List<EquipmentPrice>,
        ): PlacePage {
            // Prefers the details' metro list; null or empty falls back to the place's own.
            @Suppress("UNCHECKED_CAST")
            val metro = (details?.metro as List<MetroHint>?)?.takeIf { it.isNotEmpty() } ?: place.metro
            val wayIn = FactItemViewFactory.build(
                place, details?.visit, null, isPersonal, null, emptyList(),
            )
            return PlacePage(place, details, metro, wayIn, rooms, equipment, parkingAvailable)
        }
    }

    /** Кэш-вперёд: страница дорисовывается секциями. Закрытый центр не показываем. */
    suspend fun loadPage(
        placeId: Int,
        catalog: Catalog,
        isPersonal: Boolean,
        equipmentId: EquipmentId,
        onPage: (PlacePage) -> Unit,
    ) {
        // An unknown id or a closed center returns without calling onPage at all.
        val place = catalog.getPlaceById(placeId) ?: return
        if (place.isClosed) return
        var plainDetails = withContext(Dispatchers.IO) {
            details.fetchPlaceFromCache(placeId, equipmentId)
        }
        val rooms = catalog.getBookableRooms(placeId).sortedWith(Room.COMPARATOR)
        val parkingAvailable = catalog.hasOpenParking(placeId)
        // The first page goes out before any remote call, with empty equipment.
        var page = createPage(place, isPersonal, rooms, parkingAvailable, plainDetails, emptyList())
        onPage(page)
        // Повторная загрузка сведений; пустой ответ оставляет прежние.
        withContext(Dispatchers.IO) { details.fetchPlaceFromRemote(placeId, equipmentId) }
            ?.let { plainDetails = it }
        // Оснащение из общего кэша: только позиции, которые есть в этом центре.
        val catalogData = equipment.get(equipmentId)
        // A missing equipment cache yields an empty price list; each kind contributes items only
        // for types stocked at this place.
        val prices = catalogData?.kinds?.flatMap { kind ->
            val stockByType = catalogData.stock[kind.id]?.get(placeId).orEmpty()
            val kindItems = kind.types.filter { it.id in stockByType }.map { type ->
                val pricing = catalogData.prices[type.id]
                // Price falls back from the place-specific value to the general amount, then zero;
                // e.g. byPlace lacking this place and amount 500 gives 500. Hourly falls back the
                // same way, ending at false.
                Item(
                    type, stockByType.getValue(type.id),
                    pricing?.byPlace?.get(placeId) ?: pricing?.amount ?: Money.ZERO,
                    pricing?.hourlyByPlace?.get(placeId) ?: pricing?.hourly ?: false,
                )
            }
            // Группировка по цене: позиции с одной ценой склеиваются в одну строку,
            // количество суммируется.
            kindItems.groupBy { it.price }.map { (price, group) ->
                EquipmentPrice(
                    name = group.singleOrNull()?.type?.title ?: kind.name,
                    count = group.sumOf { it.count }
                        .takeUnless { kind.id in EquipmentPrice.freeItemNames },
                    isParking = kind.id == "parking", price = price,
                    isHourly = group.first().isHourly,
                )
            }
        }.orEmpty()
        val fresh = createPage(place, isPersonal, rooms, parkingAvailable, plainDetails, prices)
        // Data-class equality skips the second callback when neither details nor equipment changed
        // the page.
        if (fresh != page) onPage(fresh)
    }
}
