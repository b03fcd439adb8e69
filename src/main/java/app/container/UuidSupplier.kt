/*
 * Supplies a fresh random UUID each time it is invoked, as a function object.
 */
package app.container

import java.util.UUID

internal object UuidSupplier : () -> UUID {
    override fun invoke(): UUID {
        return UUID.randomUUID()
    }
}
