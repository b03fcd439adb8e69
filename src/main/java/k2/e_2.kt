/* Hand-on: kotlinx.serialization.json JsonArray, under the name its callers use. */
package k2

typealias e_2 = kotlinx.serialization.json.JsonArray
