/* Hand-on: kotlinx.serialization ArrayListSerializer(element), under the name its callers use. */
package j2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/** Returns the list serializer for [element], which is the library's ArrayListSerializer. */
fun <E> c_2(element: KSerializer<E>): KSerializer<List<E>> = ListSerializer(element)
