/*
 * The container's part of clearing the caches (BookingSession's clearCaches, run by
 * ClearReferenceCachesJob after the cache folders are deleted): it drops what the container's
 * services still hold in memory of those folders, so nothing deleted is served again: the image
 * loader's bitmap and data caches and the contacts loader's saved pages. A service not built yet
 * holds nothing, and is left unbuilt.
 */
package app.container

import app.booking5.ImageLoader
import app.dralevel.ContactsLoader
import kotlin.coroutines.Continuation

class ShutdownSuspendLambda(
    private val owner: AppContainer,
    @Suppress("unused") completion: Continuation<*>?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (owner.mapProviderLazy.isInitialized()) {
            val images = owner.mapProviderLazy.value as ImageLoader
            images.bitmapCache.evictAll()
            images.dataCache.evictAll()
        }
        if (owner.validationLazy.isInitialized()) {
            (owner.validationLazy.value as ContactsLoader).reset()
        }
    }
}
