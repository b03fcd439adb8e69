/* Hand-on: kotlinx.serialization JsonConfiguration, under the name its callers use. */
package V

typealias e_2 = kotlinx.serialization.json.JsonConfiguration
