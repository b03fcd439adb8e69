/*
 * Hand-on: kotlinx.serialization PluginGeneratedSerialDescriptor, with addElement under the name k
 * that its callers use.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package j2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

class W_2(
    serialName: String,
    generatedSerializer: B_2<*>?,
    elementsCount: Int,
) : PluginGeneratedSerialDescriptor(serialName, generatedSerializer, elementsCount) {
    /** Adds the element [name]; see addElement. */
    fun k(name: String, isOptional: Boolean) = addElement(name, isOptional)
}
