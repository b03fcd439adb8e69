/*
 * Suspends until the deferred completes; waitForCallPoll bounds this with a timeout.
 */
package app.account

import kotlinx.coroutines.CompletableDeferred

internal suspend fun resendDelay(deferred: CompletableDeferred<Unit>) {
    deferred.await()
}
