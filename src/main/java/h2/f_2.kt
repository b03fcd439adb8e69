/* Hand-on: kotlinx.serialization SerialDescriptor, under the name its callers use. */
package h2

typealias f_2 = kotlinx.serialization.descriptors.SerialDescriptor
