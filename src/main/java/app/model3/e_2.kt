/* Hand-on: kotlinx.serialization.json JsonArray, under the second name its callers use. */
package app.model3

typealias e_2 = kotlinx.serialization.json.JsonArray
