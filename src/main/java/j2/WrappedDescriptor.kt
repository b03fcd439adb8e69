/* Hand-on: kotlinx.serialization's descriptor of a nullable type, which wraps the descriptor of the type itself, under the name its callers use. */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package j2

internal typealias WrappedDescriptor = kotlinx.serialization.internal.SerialDescriptorForNullable
