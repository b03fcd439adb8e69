/* Hand-on: kotlinx.serialization.json JsonNull, under the name and INSTANCE field its callers use. */
package k2

import kotlinx.serialization.json.JsonNull

object u_2 {
    @JvmField
    val INSTANCE: JsonNull = JsonNull
}
