/*
 * Exposes random UUID creation as an unbound, no-argument Function0 reference, and each invoke returns a
 * fresh random UUID.
 */
package app.container

import java.util.UUID
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RandomUuidSupplier(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function0<Any?> {
    override fun invoke(): Any? = UUID.randomUUID()
}
