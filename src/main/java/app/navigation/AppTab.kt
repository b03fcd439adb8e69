/*
 * The app's root tabs, each with the screen at the root of its route stack. Saved with the
 * navigation state under the serial name of its enum slot.
 */
package app.navigation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.navigation.AppTab")
enum class AppTab(val screen: AppScreen) {
    RESERVATIONS(AppScreen.RESERVATIONS),
    FAVORITES(AppScreen.FAVORITES),
    MORE(AppScreen.MORE),
    HOME(AppScreen.HOME),
    SEARCH(AppScreen.SEARCH);

    companion object {
        /** The enum serializer built by EnumValuesSupplier slot 1, read by AppTabCompanion. */
        @JvmField
        val serializerLazy: Any = app.update.ViewUtils.lazyInit(EnumValuesSupplier(1))
    }
}
