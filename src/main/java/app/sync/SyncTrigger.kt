/* What one update of the visits' refresh loop runs (DoorDrawable.processUpdate); written from that caller. */
package app.sync

fun interface SyncTrigger {
    fun sync()
}
