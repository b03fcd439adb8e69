/*
 * Holds one room's catalog data as an immutable value, with derived properties for rating display,
 * parking detection, capacity-based price bounds and surcharge capacity. effectiveCapacity builds
 * on isSurchargeApplicable, which builds on isParking, so a change to the kind check flows through
 * both. equals and hashCode cover every constructor field, so two rooms are equal only when all
 * fields match, and COMPARATOR orders rooms by searchOrder, then id.
 */
package app.geo

import app.helpers.AppHelpers
import app.range.ComparableRange
import common.Money

class Room(
    val id: Int,
    val placeId: Int,
    val name: String,
    val slug: String,
    val kind: String,
    val area: Double?,
    val capacity: Int?,
    val isRentable: Boolean,
    val isClosed: Boolean,
    val isQualified: Boolean,
    val photos: List<Photo>,
    val pricing: PricingPlan,
    val profile: String?,
    val localName: String?,
    val colorHex: String?,
    val hasGuestSurcharge: Boolean,
    val comfortCapacity: Int?,
    val subtitle: String?,
    val level: ServiceClass,
    val rating: Double?,
    val ratingsCount: Int,
    val hasStationaryMassageTable: Boolean,
    val isGroupRoom: Boolean,
    val searchOrder: Int?,
    val occupiedColorHex: String?
) {
    // The rating is only shown once at least three ratings exist.
    val averageRating: Double?
        get() = rating
            ?.takeIf { ratingsCount >= 3 }
            ?.let { AppHelpers.roundToTenth(it) }

    /**
     * The match on kind is exact and case-sensitive, and Catalog relies on this property to leave
     * parking out of bookable lists and lowest-price results.
     */
    val isParking: Boolean
        get() = kind == "parking"

    /**
     * isRentable and isClosed under the names the room screen reads (Catalog's bookable rooms are
     * rentable and not closed).
     */
    val bookable: Boolean get() = isRentable

    // The room's subtitle under the name the room's title panel reads (FunctionReferenceDispatcher 15).
    val description: String? get() = subtitle
    val hidden: Boolean get() = isClosed

    /**
     * Passes the room's capacity, which may be null, to pricing; Catalog.getLowestPrice compares
     * the start of the returned range.
     */
    val priceForCapacity: ClosedRange<Money>?
        get() = pricing.getPriceBounds(capacity)

    val isSurchargeApplicable: Boolean
        get() = !isParking && hasGuestSurcharge

    // A private room hides who booked it (the bookings list and the booking grid show no names).
    fun isPrivate(): Boolean = kind == "private"

    // Without a guest surcharge a single person is assumed; an unknown capacity counts as 6.
    val effectiveCapacity: Int
        get() {
            // Example: a parking room with hasGuestSurcharge true fails this check, so the result
            // is 1.
            if (!isSurchargeApplicable) {
                return 1
            }

            // Example: a null capacity gives 6, a capacity of 0 or below is raised to 1, and a
            // capacity of 4 stays 4.
            return (capacity ?: 6).coerceAtLeast(1)
        }

    companion object {
        /**
         * compareBy puts a null searchOrder before any number, so rooms without an order sort
         * first; rooms with equal searchOrder values are ordered by id.
         */
        val COMPARATOR: Comparator<Room> = compareBy<Room>({ it.searchOrder }, { it.id })
    }

    /**
     * Every field is compared, photos and pricing through their own equals, so the order of
     * entries in photos matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Room) return false

        return id == other.id &&
            placeId == other.placeId &&
            name == other.name &&
            slug == other.slug &&
            kind == other.kind &&
            area == other.area &&
            capacity == other.capacity &&
            isRentable == other.isRentable &&
            isClosed == other.isClosed &&
            isQualified == other.isQualified &&
            photos == other.photos &&
            pricing == other.pricing &&
            profile == other.profile &&
            localName == other.localName &&
            colorHex == other.colorHex &&
            hasGuestSurcharge == other.hasGuestSurcharge &&
            comfortCapacity == other.comfortCapacity &&
            subtitle == other.subtitle &&
            level == other.level &&
            rating == other.rating &&
            ratingsCount == other.ratingsCount &&
            hasStationaryMassageTable == other.hasStationaryMassageTable &&
            isGroupRoom == other.isGroupRoom &&
            searchOrder == other.searchOrder &&
            occupiedColorHex == other.occupiedColorHex
    }

    /**
     * Mixes the same fields as equals, in the same order, with a multiplier of 31; a null field
     * adds 0. Keep this method and equals in step when adding a field.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + placeId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + (area?.hashCode() ?: 0)
        result = 31 * result + (capacity?.hashCode() ?: 0)
        result = 31 * result + isRentable.hashCode()
        result = 31 * result + isClosed.hashCode()
        result = 31 * result + isQualified.hashCode()
        result = 31 * result + photos.hashCode()
        result = 31 * result + pricing.hashCode()
        result = 31 * result + (profile?.hashCode() ?: 0)
        result = 31 * result + (localName?.hashCode() ?: 0)
        result = 31 * result + (colorHex?.hashCode() ?: 0)
        result = 31 * result + hasGuestSurcharge.hashCode()
        result = 31 * result + (comfortCapacity?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + level.hashCode()
        result = 31 * result + (rating?.hashCode() ?: 0)
        // ratingsCount is a plain Int, so its value is added directly.
        result = 31 * result + ratingsCount
        result = 31 * result + hasStationaryMassageTable.hashCode()
        result = 31 * result + isGroupRoom.hashCode()
        result = 31 * result + (searchOrder?.hashCode() ?: 0)
        result = 31 * result + (occupiedColorHex?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field; placeId is printed under the label place.
     */
    override fun toString(): String {
        return "Room(id=$id, " +
            "place=$placeId, " +
            "name=$name, " +
            "slug=$slug, " +
            "kind=$kind, " +
            "area=$area, " +
            "capacity=$capacity, " +
            "isRentable=$isRentable, " +
            "isClosed=$isClosed, " +
            "isQualified=$isQualified, " +
            "photos=$photos, " +
            "pricing=$pricing, " +
            "profile=$profile, " +
            "localName=$localName, " +
            "colorHex=$colorHex, " +
            "hasGuestSurcharge=$hasGuestSurcharge, " +
            "comfortCapacity=$comfortCapacity, " +
            "subtitle=$subtitle, " +
            "level=$level, " +
            "rating=$rating, " +
            "ratingsCount=$ratingsCount, " +
            "hasStationaryMassageTable=$hasStationaryMassageTable, " +
            "isGroupRoom=$isGroupRoom, " +
            "searchOrder=$searchOrder, " +
            "occupiedColorHex=$occupiedColorHex)"
    }
}
