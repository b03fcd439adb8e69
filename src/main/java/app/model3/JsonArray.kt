/* Hand-on: kotlinx.serialization.json JsonArray, under the name its callers use. */
package app.model3

typealias JsonArray = kotlinx.serialization.json.JsonArray
