/* Hand-on: kotlinx.serialization throwMissingFieldException, under the names its callers use. */
@file:OptIn(InternalSerializationApi::class)

package app.serialization

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object PluginGeneratedSerialDescriptor {
    /** Throws MissingFieldException naming the elements of [goldenMask] missing from [seen]. */
    @JvmStatic
    fun throwMissingFields(seen: Int, goldenMask: Int, descriptor: SerialDescriptor) =
        throwMissingFieldException(seen, goldenMask, descriptor)
}
