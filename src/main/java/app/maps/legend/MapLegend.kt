/* The legend over a map preview: its lines of text, top to bottom. */
package app.maps.legend

data class MapLegend(val lines: List<String>)
