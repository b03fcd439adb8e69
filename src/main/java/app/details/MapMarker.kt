/* A marker on a centre's map preview: a map pin (app.ui2.MapPin: id, name, location, own, count, cluster, description). */
package app.details

typealias MapMarker = app.ui2.MapPin
