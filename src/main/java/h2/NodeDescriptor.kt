/* Hand-on: kotlinx.serialization SerialDescriptor, under the name its callers use. */
package h2

typealias NodeDescriptor = kotlinx.serialization.descriptors.SerialDescriptor
