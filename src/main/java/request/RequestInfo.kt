/*
 * A serial descriptor that also names the descriptors of its type parameters; DispatchTask kind 7
 * computes its hash from both (j2.X_2.a).
 */
@file:OptIn(SealedSerializationApi::class)

package request

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

interface RequestInfo : SerialDescriptor {
    val parameters: Array<SerialDescriptor>
}
