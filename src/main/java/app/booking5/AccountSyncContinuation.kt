/*
 * Suspends for as long as the calling coroutine lives, passing every account event to a
 * FragmentCollector of kind 23 bound to the fragment.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every account event of the fragment's view model to the fragment.
 */
class AccountSyncContinuation(private val fragment: AccountFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.accountEvents.collect(FragmentCollector(fragment, 23))
    }
}
