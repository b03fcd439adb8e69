/*
 * A bound reference to TokenManager.catalogScope, as the container hands it to the stores that keep
 * per-scope data (HotelInfoCache, BadgeViewStore, the catalog source): calling it asks the token
 * manager it is bound to for the current catalog scope. The last constructor argument tells the
 * container's three such references apart and changes nothing in the call.
 */
package app.container

import app.auth.CatalogScope
import app.auth.TokenManager
import kotlin.jvm.internal.FunctionReferenceImpl

class ReceiverCallFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @Suppress("unused") private val id: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), suspend () -> CatalogScope {
    override suspend fun invoke(): CatalogScope = (receiver as TokenManager).catalogScope()
}
