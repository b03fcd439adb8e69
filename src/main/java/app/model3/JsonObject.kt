/* Hand-on: kotlinx.serialization.json JsonObject, under the name its callers use. */
package app.model3

typealias JsonObject = kotlinx.serialization.json.JsonObject
