/*
 * Holds everything shown about one bookable place: address and metro hints, booking hours, photos,
 * lowest price, features, map point and category links, along with flags for closed and partner
 * status.
 */
package app.geo

import common.Money

data class Place(
    val id: Int,
    val name: String,
    val slug: String,
    val address: String,
    val addressDetails: String?,
    val metro: List<MetroHint>,
    val bookingHours: WorkingHours,
    val isClosed: Boolean,
    val isPartner: Boolean,
    val photos: List<Photo>,
    val minPrice: Money?,
    val walkTime: String?,
    val waitingRoom: String?,
    val prepositionalName: String?,
    val shortAddress: String?,
    val level: ServiceClass,
    val toilets: Int,
    val features: List<FeatureVariant>,
    val location: GeoPoint?,
    val categoryLinks: List<CategoryLink>,
    val lockCloseMinute: Int,
) {
    /** isClosed under the name the place lists read (Catalog's open places are the ones not closed). */
    val hidden: Boolean get() = isClosed

    /**
     * The fields under the names the place's title panel reads (FunctionReferenceDispatcher 14 and
     * 17): its features as tags; verified for the operator's own places (a partner place comes as
     * notQualified); the address details as the line under the address; the waiting-room text as
     * its description.
     */
    val tags: List<FeatureVariant> get() = features
    val verified: Boolean get() = !isPartner
    val subtitle: String? get() = addressDetails
    val description: String? get() = waitingRoom

    /** The metro stations, as the home summary counts their names (StopStateRenderer). */
    val items: List<MetroHint> get() = metro
}
