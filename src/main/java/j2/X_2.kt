/* Hand-on: kotlinx.serialization throwMissingFieldException, under the name its callers use. */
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
}
