/*
 * The way-in details of one place or room item (route, parking, Wi-Fi, way-in photos) under the
 * name the per-hotel fetchers use: app.geo.VisitDetails, as PageLoader hands a place's
 * details.visit where CenterLoader hands what RoomsAndPlacesFetcher loads.
 */
package app.hotel.cache

typealias HotelDetails = app.geo.VisitDetails
