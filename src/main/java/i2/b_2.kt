/* Hand-on: kotlinx.serialization Decoder, under the name its callers use. */
package i2

typealias b_2 = kotlinx.serialization.encoding.Decoder
