/* Hand-on: kotlinx.serialization.json JsonObject, under the name its callers use. */
package k2

typealias x_2 = kotlinx.serialization.json.JsonObject
