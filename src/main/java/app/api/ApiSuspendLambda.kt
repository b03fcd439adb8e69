/*
 * A request that a screen's model runs through its owner's error wrapper, with the kind fixed at
 * construction. Kind 9: the account-deletion screen's first load (SessionLoader): a deletion
 * already requested and not cancelled is shown as Requested; otherwise the deletion check is run
 * and shown as Checked, not refused. Kind 11: the profile load (RequestRunner), as Loaded.
 */
package app.api

import app.auth2.Checked
import app.auth2.Loaded
import app.auth2.RequestRunner
import app.auth2.Requested
import app.auth2.SessionLoader
import app.model2.AccountDeletionStatus

class ApiSuspendLambda<T>(
    private val owner: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend () -> T {
    // The wrapper it is handed to fixes T (SessionResult for kind 9, ProfileResult for kind 11).
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): T = when (kind) {
        9 -> {
            val loader = owner as SessionLoader
            val current = loader.api.getAccount()
            if (current != null && current.status != AccountDeletionStatus.CANCELED) Requested(current)
            else Checked(loader.checkDeletion(), current, false, null)
        }
        11 -> Loaded((owner as RequestRunner).profiles.fetchProfile())
        else -> throw IllegalArgumentException("ApiSuspendLambda kind $kind")
    } as T
}
