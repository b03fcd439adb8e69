/*
 * Pairs a snapshot with whether it came from local fallback storage.
 */
package content

data class Content(val snapshot: Snapshot, val stale: Boolean)
