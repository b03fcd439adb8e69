/* A place's metro hint: the MetroStation entries VenueParser reads into Place.metro. */
package app.geo

typealias MetroHint = MetroStation
