package app.booking7

/**
 * Result with changes that are still pending.
 *
 * @property changes the pending changes.
 */
public data class Pending(val changes: List<app.booking4.PendingChange>) : Result
