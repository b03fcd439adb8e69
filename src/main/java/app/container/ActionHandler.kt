/*
 * Carries out one of eight actions on the AppContainer owner, chosen by kind. Each branch casts
 * the single untyped argument to what it needs. The widget, visit-update and visit-removal
 * branches change stored snapshots through the updater or notifier held by the owner, then call o
 * with Unit on the owner's dispatcher pool. The other branches return a room, a reminder number, a
 * search category or a per-account CatalogCache, or swap the session notice by compare-and-set.
 */
package app.container

import app.equipment.EquipmentId
import app.geo.Room
import app.persistence.ActiveVisitStep
import app.persistence.CatalogCache
import app.persistence.RoomsSnapshot
import app.persistence.Visit
import app.persistence.WidgetSnapshotFactory
import app.search.SearchNotice
import app.search2.CategoryRepository
import app.snapshot.SnapshotInput
import app.visits.VisitNotifier
import place.psycho.widget.NextBookingWidgetUpdater
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class ActionHandler(
    private val owner: AppContainer,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Null input clears the stored widget snapshot and also empties the visit notifier.
            // Any other input is built into a snapshot from the current catalog, the device
            // language and the same now value later passed to updateWidgets.
            0 -> {
                val snapshotInput = arg as SnapshotInput?
                val next = owner.bookingsLoaderLazy.value as NextBookingWidgetUpdater
                val catalog = owner.repository.getCatalog()
                val lock: Any = next
                // Locking the updater keeps the store write and the widget refresh from
                // interleaving with other code holding the same monitor.
                synchronized(lock) {
                    val now = System.currentTimeMillis()
                    val widget = if (snapshotInput != null) {
                        WidgetSnapshotFactory.buildSnapshot(snapshotInput, catalog, Locale.getDefault().getLanguage(), now)
                    } else {
                        null
                    }
                    try {
                        if (widget == null) {
                            next.repository.store.clearRecord(true)
                        } else {
                            next.repository.store.writeRecord(widget)
                        }
                    } catch (e: IOException) {
                        // If saving or clearing throws IOException, widgets are refreshed with
                        // null and the synchronized block ends early. The code after the block
                        // still runs.
                        next.updateWidgets(null, now)
                        return@synchronized
                    }
                    next.updateWidgets(widget, now)
                }
                if (snapshotInput == null) {
                    val visitNotifier = owner.hotelsSourceLazy.value as VisitNotifier
                    visitNotifier.updateVisits(null, null)
                }
                val dispatcherPool = owner.dispatcherPool
                val flow = dispatcherPool
                val unitValue = Unit
                flow.tryEmit(unitValue)
                return Unit
            }
            1 -> {
                val roomId = arg as Int
                val catalog = owner.repository.getCatalog()
                if (catalog != null) {
                    // Gives null when no catalog is loaded.
                    return catalog.getRoomById(roomId)
                }
                return null
            }
            2 -> {
                val result = arg as Int
                // Yields the reminder's number, or null when the scheduler returns nothing for
                // this id.
                val reminderOrNull = owner.reminderScheduler.invoke(result) as Room?
                if (reminderOrNull != null) {
                    return reminderOrNull.name
                }
                return null
            }
            3 -> {
                val searchNotice = arg as SearchNotice
                // Keep the current notice when it has content and the new one has none.
                while (true) {
                    // Read-compute-swap loop. A false result from g means the state changed since
                    // it was read, so the loop retries with fresh state. With current content A
                    // and incoming content null, the current notice is kept.
                    val current = owner.sessionState.value
                    val currentNotice = current as SearchNotice?
                    val next = if (currentNotice != null && currentNotice.content != null && searchNotice.content == null) {
                        currentNotice
                    } else {
                        searchNotice
                    }
                    val swapped = owner.sessionState.compareAndSet(current, next)
                    if (!swapped) {
                        continue
                    }
                    break
                }
                return Unit
            }
            4 -> {
                val key = arg as String
                // Only the language code en maps to ENGLISH. Every other language, such as de,
                // maps to RUSSIAN.
                val language = if (Locale.getDefault().getLanguage() == "en") {
                    EquipmentId.ENGLISH
                } else {
                    EquipmentId.RUSSIAN
                }
                return (owner.baggageLazy.value as CategoryRepository).findSearchCategory(language, key)
            }
            5 -> {
                val snapshotInput = arg as SnapshotInput
                val visitNotifier = owner.hotelsSourceLazy.value as VisitNotifier
                // The catalog passed here may be null when none is loaded yet.
                visitNotifier.updateVisits(snapshotInput, owner.repository.getCatalog())
                val dispatcherPool = owner.dispatcherPool
                val flow = dispatcherPool
                val unitValue = Unit
                flow.tryEmit(unitValue)
                return Unit
            }
            6 -> {
                val keys = arg as Set<*>
                val visitNotifier = owner.hotelsSourceLazy.value as VisitNotifier
                val lock: Any = visitNotifier
                // Locking the notifier makes the load, filter and save one step against other code
                // that locks the same object.
                synchronized(lock) {
                    val now = System.currentTimeMillis()
                    val snapshot = visitNotifier.repository.store.readRecord<RoomsSnapshot>()
                    if (snapshot == null) {
                        // With no stored snapshot there is nothing to filter, so updates are
                        // scheduled with null.
                        visitNotifier.scheduleUpdates(null, now)
                    } else {
                        val original = snapshot.rooms
                        val candidate = original
                        val destination = ArrayList<Visit>()
                        val sequence = candidate
                        // Drop visits having a step whose key is in the given set.
                        loop@ for (element in sequence) {
                            val visit = element
                            val steps = visit.steps
                            // Visits without steps are always kept.
                            if (!steps.isEmpty()) {
                                val elements = steps as Iterable<*>
                                val iterator = elements.iterator()
                                while (true) {
                                    if (iterator.hasNext() == false) {
                                        break
                                    }
                                    val step = iterator.next() as ActiveVisitStep
                                    if (keys.contains(step.key)) {
                                        continue@loop
                                    }
                                }
                            }
                            destination.add(visit)
                        }
                        val retained = destination
                        // Saves only when something was removed, and keeps the original savedAt.
                        // Three visits where one has a matching step key leave two and trigger a
                        // save, while no matches skip the save.
                        if (retained.size != snapshot.rooms.size) {
                            visitNotifier.saveVisits(RoomsSnapshot(snapshot.savedAt, retained), now)
                        }
                    }
                }
                val dispatcherPool = owner.dispatcherPool
                val flow = dispatcherPool
                val unitValue = Unit
                flow.tryEmit(unitValue)
                return Unit
            }
            else -> {
                // Any kind other than 0 to 6 lands here. It opens a CatalogCache under the catalog
                // directory's v2/<account> folder, one per account string.
                val account = arg as String
                return CatalogCache(File(owner.catalogDir, "v2/" + account))
            }
        }
    }
}
