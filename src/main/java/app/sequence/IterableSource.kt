/*
 * Adapts source to Iterable: kind 0 and 1 wrap it in dedicated iterators, and any other kind
 * treats it as an Array.
 * Kind 0's source is a Sequence and kind 1's a serial descriptor whose element descriptors are
 * iterated (the library's own iterators for both).
 */
package app.sequence

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.elementDescriptors

class IterableSource(
    val kind: Int,
    val source: Any
) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        return when (kind) {
            0 -> (source as Sequence<Any?>).iterator()
            1 -> (source as SerialDescriptor).elementDescriptors.iterator()
            else -> (source as Array<Any?>).iterator()
        }
    }
}
