/*
 * The map's content once loaded: the rooms to place on it and the filter they are shown with
 * (group id -> chosen option ids).
 */
package app.mapdata

data class MapLoaded(val entries: List<MapEntry>, val filter: Map<Int, List<Int>>)
