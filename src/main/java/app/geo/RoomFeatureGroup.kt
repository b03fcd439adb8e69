/* A titled group of a room's features (RoomDetails.blocks): the title-and-items FeatureSection. */
package app.geo

typealias RoomFeatureGroup = FeatureSection
