/* Hand-on: kotlinx.serialization.json JsonPrimitive, under the name its callers use. */
package app.model3

typealias JsonPrimitive = kotlinx.serialization.json.JsonPrimitive
