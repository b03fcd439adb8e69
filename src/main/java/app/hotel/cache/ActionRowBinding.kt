/*
 * The two bodies of a catalogue, places then rooms (CatalogPayload, as CatalogCache stores them),
 * under the name ScreenDataLoader and VenueParser.parseVenueBundle use; their placesBody/roomsBody
 * are CatalogPayload's primary/secondary.
 */
package app.hotel.cache

typealias ActionRowBinding = CatalogPayload
