/* Hand-on: kotlinx.serialization UnknownFieldException(index), under the name its callers use. */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package f2

import kotlinx.serialization.SerializationException
import kotlinx.serialization.UnknownFieldException

/** Returns the library's exception for an element [index] that the descriptor does not know. */
fun d_2(index: Int): SerializationException = UnknownFieldException(index)
