/* Hand-on: kotlinx.serialization throwMissingFieldException (b) and a descriptor's hash (a), under the names their callers use. */
@file:OptIn(InternalSerializationApi::class)

package j2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object X_2 {
    /** Throws MissingFieldException naming the elements of [goldenMask] missing from [seen]. */
    @JvmStatic
    fun b(seen: Int, goldenMask: Int, descriptor: SerialDescriptor) =
        throwMissingFieldException(seen, goldenMask, descriptor)

    /**
     * The hash of a descriptor: its serial name, the names and kinds of its elements, and its type
     * parameters' descriptors, so two descriptors that differ in any of them hash apart.
     */
    @JvmStatic
    fun a(descriptor: SerialDescriptor, typeParameters: Array<SerialDescriptor>): Int {
        var result = descriptor.serialName.hashCode()
        result = 31 * result + typeParameters.contentHashCode()
        for (i in 0 until descriptor.elementsCount) {
            result = 31 * result + descriptor.getElementName(i).hashCode()
            result = 31 * result + descriptor.getElementDescriptor(i).kind.hashCode()
        }
        return result
    }
}
