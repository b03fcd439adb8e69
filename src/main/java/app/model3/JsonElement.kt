/* Hand-on: kotlinx.serialization.json JsonElement, under the name its callers use. */
package app.model3

typealias JsonElement = kotlinx.serialization.json.JsonElement
