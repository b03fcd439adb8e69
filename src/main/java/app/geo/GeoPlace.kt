/* A place as a Group gathers it under a station and category: the catalogue's Place. */
package app.geo

typealias GeoPlace = Place
