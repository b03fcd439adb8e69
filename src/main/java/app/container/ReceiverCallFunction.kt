/*
 * A bound reference to TokenManager.catalogScope, as the container hands it to the stores that keep
 * per-scope data (HotelInfoCache, BadgeViewStore, the catalog source): calling it asks the token
 * manager it is bound to for the current catalog scope. The arity, owner, name, signature and
 * flags describe that method as a callable reference does; the last argument tells the container's
 * three such references apart. None of them changes the call.
 */
package app.container

import app.auth.CatalogScope
import app.auth.TokenManager

class ReceiverCallFunction(
    @Suppress("unused") val arity: Int,
    val receiver: Any?,
    @Suppress("unused") val owner: Class<*>,
    @Suppress("unused") val name: String,
    @Suppress("unused") val signature: String,
    @Suppress("unused") val flags: Int,
    @Suppress("unused") val id: Int,
) : suspend () -> CatalogScope {
    override suspend fun invoke(): CatalogScope = (receiver as TokenManager).catalogScope()
}
