/* The target of ScheduleCache.requestSync: something holding a syncer that can be asked to sync now. */
package ui

interface SyncHost {
    val syncer: Syncer

    interface Syncer {
        fun sync()
    }
}
