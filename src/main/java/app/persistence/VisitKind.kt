/*
 * Serializable record of a visit's kind with its start and end times.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable(with = WindowSerializer::class)
class VisitKind(val kind: String, val opensAt: Long, val closesAt: Long) {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    constructor(kind: String?, opensAt: Long, closesAt: Long, seen: Int) : this(kotlin.run { if ((seen and 7) != 7) kotlinx.serialization.internal.throwMissingFieldException(seen, 7, WindowSerializer.descriptor); kind!! }, opensAt, closesAt)
    companion object
}
