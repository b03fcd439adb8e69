/* Hand-on: okio.InflaterSource, under the name its callers use. */
package C2

typealias t = okio.InflaterSource
