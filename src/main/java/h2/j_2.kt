/* Hand-on: kotlinx.serialization SerialKind.ENUM, under the name its callers use. */
package h2

import kotlinx.serialization.descriptors.SerialKind

/** Holds the enum kind that callers compare a descriptor's kind against. */
object j_2 {
    @JvmField
    val b: SerialKind = SerialKind.ENUM
}
