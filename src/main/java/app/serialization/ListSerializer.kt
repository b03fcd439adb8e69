/* Hand-on: kotlinx.serialization ListSerializer(element), under the class name its callers use. */
package app.serialization

import kotlinx.serialization.KSerializer

/** Serializes lists whose items [element] serializes, through the library's list serializer. */
class ListSerializer<E>(element: KSerializer<E>) :
    KSerializer<List<E>> by kotlinx.serialization.builtins.ListSerializer(element)
