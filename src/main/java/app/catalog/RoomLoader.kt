/*
 * Reports a catalog to a callback in up to two steps: the stored copy first, then the refreshed
 * one.
 */
package app.catalog

import app.equipment.EquipmentException
import app.equipment.EquipmentId
import app.hotel.cache.CatalogSource
import app.persistence.BookingPreferences

/** Загрузчик каталога по схеме «сначала кэш». */
class RoomLoader(
    private val catalog: CatalogSource,
    private val preferences: BookingPreferences,
) {
    /** Сначала отдаёт сохранённый каталог, затем обновлённый, если ревизия изменилась. */
    suspend fun refresh(
        equipmentId: EquipmentId,
        forceRefresh: Boolean,
        onState: (CatalogState) -> Unit,
    ) {
        val stored = catalog.loadCatalog(equipmentId)
        if (stored != null) onState(Loaded(stored))
        try {
            val data = catalog.refreshCatalog(equipmentId, forceRefresh)
            // Emits again only when the revision differs, so an unchanged refresh sends no second
            // state; with nothing stored, any result counts as new.
            if (data.revision != stored?.revision) onState(Loaded(data))
        } catch (e: EquipmentException) {
            // Only an EquipmentException is caught, and it reports Unavailable only when nothing
            // was shown before; otherwise the stored catalog stays.
            if (stored == null) onState(Unavailable)
        }
    }
}
