/* Hand-on: kotlinx.serialization.json JsonPrimitive, under the second name its callers use. */
package app.model3

typealias C_2 = kotlinx.serialization.json.JsonPrimitive
