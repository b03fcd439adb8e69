/* app.geo.GeoPoint under the obfuscated package name its callers import. */
package P2

typealias GeoPoint = app.geo.GeoPoint
