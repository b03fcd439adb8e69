/* A titled block of a description's rows (Description.blocks): the feature section, as RoomDetails.blocks. */
package app.hotel.cache

typealias BookingRow = app.geo.FeatureSection
