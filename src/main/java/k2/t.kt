/* Hand-on: kotlinx.serialization.json JsonNames, under the name its callers use. */
package k2

typealias t = kotlinx.serialization.json.JsonNames
