/* Hand-on: kotlinx.serialization Encoder, under the name its callers use. */
package l2

typealias x_2 = kotlinx.serialization.encoding.Encoder
