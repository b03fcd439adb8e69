/* Hand-on: kotlinx.serialization StringSerializer, under the name its callers use. */
package j2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/** The library's own String serializer. */
val h0_2: KSerializer<String> = String.serializer()
