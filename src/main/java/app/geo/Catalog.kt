/*
 * Indexes a snapshot of places and rooms once, at construction, and answers lookups and filtered
 * listings from those indexes. The init block fills the id maps, a per-place grouping of rooms,
 * the sorted list of open places and the global bookable list. The later methods only read these
 * indexes and never rebuild them, so changing places or rooms afterwards leaves the indexes out of
 * date. Equality covers only the constructor data and revision.
 */
package app.geo

import common.Money

class Catalog(
    val places: ArrayList<Place>,
    val rooms: ArrayList<Room>,
    val revision: String
) {
    val placesById: Map<Int, Place>
    val roomsById: Map<Int, Room>
    /**
     * Keys keep the order in which each place first appears in rooms, and each bucket lists that
     * place's rooms in the order of rooms.
     */
    val roomsByPlaceId: MutableMap<Int, MutableList<Room>>
    val openPlaces: List<Place>
    val bookableRooms: List<Room>

    init {
        // associateBy keeps the last element for a duplicate id, so a repeated id resolves to the
        // later entry.
        placesById = places.associateBy { place: Place -> place.id }
        roomsById = rooms.associateBy { room: Room -> room.id }
        roomsByPlaceId = LinkedHashMap<Int, MutableList<Room>>()
        for (room in rooms) {
            val placeId = room.placeId
            val bucket = roomsByPlaceId.getOrPut(placeId) { ArrayList<Room>() }
            bucket.add(room)
        }

        val openPlaces = ArrayList<Place>()
        for (place in places) {
            if (!place.isClosed) {
                openPlaces.add(place)
            }
        }
        // Sorted by id, whatever the input order.
        this.openPlaces = openPlaces.sortedBy { it.id }
        // Rooms of open places that can be booked; parking and "quasiroom" entries are excluded.
        val bookableRooms = ArrayList<Room>()
        for (room in rooms) {
            // A room whose placeId matches no place is skipped; getBookableRooms does not check
            // the place at all.
            val place = getPlaceById(room.placeId) ?: continue
            if (place.isClosed || !room.isRentable || room.isClosed || room.isParking || room.kind == "quasiroom") continue
            bookableRooms.add(room)
        }
        this.bookableRooms = bookableRooms
    }

    /**
     * Takes a nullable id; a null key never matches an Int key, so null returns null.
     */
    fun getPlaceById(id: Int?): Place? {
        return placesById[id]
    }

    /**
     * A linear scan that returns the first place with that slug.
     */
    fun getPlaceBySlug(slug: String): Place? {
        for (place in places) {
            if (place.slug == slug) {
                return place
            }
        }

        return null
    }

    fun getRoomById(id: Int?): Room? {
        return roomsById[id]
    }

    /** getRoomById and getPlaceById under the names the screens call them. */
    fun room(id: Int?): Room? = getRoomById(id)

    fun place(id: Int?): Place? = getPlaceById(id)

    /**
     * Slugs are matched only within the given place, and the first match is returned.
     */
    fun getRoomByPlaceAndSlug(placeId: Int, slug: String): Room? {
        val rooms = roomsByPlaceId[placeId] ?: return null
        for (room in rooms) {
            if (room.slug == slug) {
                return room
            }
        }

        return null
    }

    /** Every room of the place, bookable or not (empty for an unknown place). */
    fun roomsOf(placeId: Int): List<Room> = roomsByPlaceId[placeId] ?: emptyList()

    /**
     * Unlike getBookableRooms, this keeps parking and quasiroom entries, and it does not check the
     * state of the place itself.
     */
    fun getRentableRooms(placeId: Int): List<Room> {
        val all = roomsByPlaceId[placeId] ?: emptyList()
        val rentable = ArrayList<Room>()
        for (room in all) {
            if (!room.isRentable || room.isClosed) {
                continue
            }
            rentable.add(room)
        }

        return rentable
    }

    fun getBookableRooms(placeId: Int): List<Room> {
        val all = roomsByPlaceId[placeId] ?: emptyList()
        val bookable = ArrayList<Room>()
        for (room in all) {
            if (!room.isRentable || room.isClosed || room.isParking || room.kind == "quasiroom") {
                continue
            }
            bookable.add(room)
        }

        return bookable
    }

    fun getBookableRoomsByQualification(placeId: Int, isQualified: Boolean): List<Room> {
        val rooms = getBookableRooms(placeId)
        val filtered = ArrayList<Room>()
        for (room in rooms) {
            if (room.isQualified != isQualified) {
                continue
            }
            filtered.add(room)
        }

        return filtered
    }

    /**
     * Returns true if any room of the place is parking and not closed; an unknown place gives
     * false.
     */
    fun hasOpenParking(placeId: Int): Boolean {
        val rooms = roomsByPlaceId[placeId] ?: emptyList()
        if (!rooms.isEmpty()) {
            for (room in rooms) {
                if (!room.isParking || room.isClosed) {
                    continue
                }
                return true
            }
        }

        return false
    }

    // Falls back to the place's own minimum price when no room has a price.
    fun getLowestPrice(placeId: Int): Money? {
        val all = roomsByPlaceId[placeId] ?: emptyList()
        val filteredRooms = ArrayList<Room>()
        for (room in all) {
            if (room.isClosed || room.isParking || room.kind == "quasiroom") {
                continue
            }
            filteredRooms.add(room)
        }

        val prices = ArrayList<Money>()
        for (room in filteredRooms) {
            // Only the lower bound of each room's range counts; for example, ranges starting at
            // 500 and 400 give 400.
            val price = room.priceForCapacity?.start ?: continue
            prices.add(price)
        }

        return prices.minOrNull() ?: getPlaceById(placeId)?.minPrice
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Catalog) return false

        return places == other.places &&
            rooms == other.rooms &&
            revision == other.revision
    }

    override fun hashCode(): Int {
        var result = places.hashCode()
        result = 31 * result + rooms.hashCode()
        result = 31 * result + revision.hashCode()
        return result
    }

    override fun toString(): String {
        return "Catalog(places=$places, rooms=$rooms, revision=$revision)"
    }

    /** The places, rooms and lowest place prices under the names the home summary reads (StopStateRenderer). */
    val halls: List<Place> get() = places
    val entries: List<Room> get() = rooms
    fun priceFor(placeId: Int): Money? = getLowestPrice(placeId)
}
