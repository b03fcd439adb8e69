/*
 * The container's third factory, chosen by kind like the other two. Most kinds name a service that
 * another of the container's lazies already builds, and return that lazy's instance, so the two
 * names share one object: 1 the TicketRepository, 2 the DeviceInfoCollector, 4 the ContactsLoader,
 * 10 the CategoryRepository, 15 the NextBookingWidgetUpdater, 16 the release-check ActionHolder,
 * 20 the MessageService, 23 the VisitNotifier, 29 the ImageLoader. Kind 6 is this install's
 * AppDevice, whose id is a random UUID made once and kept in the auth preferences; kind 12 the
 * SettingsService (places and rooms by id, over hotelInfo). No reader asks for the other kinds,
 * and they have no component.
 */
package app.container

import android.content.SharedPreferences
import app.auth.AppDevice
import java.util.UUID

internal class ComponentFactory(private val owner: AppContainer, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        1 -> owner.filteringLazy.value
        2 -> owner.filterLazy.value
        4 -> owner.validationLazy.value
        6 -> AppDevice(deviceId(owner.authPrefsLazy.value as SharedPreferences), owner.appVersion)
        10 -> owner.permissionsLazy.value
        12 -> SettingsService(owner.hotelInfo)
        15 -> owner.networkClientLazy.value
        16 -> owner.offlineLazy.value
        20 -> owner.fareProviderLazy.value
        23 -> owner.locationProviderLazy.value
        29 -> owner.mapProviderLazy.value
        else -> throw IllegalArgumentException("no component of kind $kind")
    }

    // The install's id: read back when stored, otherwise made and stored before it is returned.
    private fun deviceId(prefs: SharedPreferences): String = synchronized(prefs) {
        prefs.getString(DEVICE_ID_KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(DEVICE_ID_KEY, it).apply()
        }
    }

    private companion object {
        const val DEVICE_ID_KEY = "device_id"
    }
}
