/* Hand-on: kotlinx.serialization.json Json, under the name its callers use. */
package k2

typealias c_2 = kotlinx.serialization.json.Json
