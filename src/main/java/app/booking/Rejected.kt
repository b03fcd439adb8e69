/*
 * SyncResult for a room-problem report refused by the local checks before anything was sent,
 * holding the first check that failed.
 */
package app.booking

import app.support.ReportError

data class Rejected(val error: ReportError) : SyncResult
