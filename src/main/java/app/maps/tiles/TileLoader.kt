/* Where map previews get their tiles: the tile server's cached HTTP client (app.hotel.cache.TileCache). */
package app.maps.tiles

typealias TileLoader = app.hotel.cache.TileCache
