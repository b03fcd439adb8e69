/* Hand-on: kotlinx.serialization.json JsonElement, under the name its callers use. */
package k2

typealias l_2 = kotlinx.serialization.json.JsonElement
