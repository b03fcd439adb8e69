/* Hand-on: kotlinx.serialization CompositeDecoder, under the name its callers use. */
package i2

typealias a_2 = kotlinx.serialization.encoding.CompositeDecoder
