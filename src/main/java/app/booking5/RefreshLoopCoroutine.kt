/*
 * Drives view model refreshes from a pair of signed-in flag and route. The host's two screen sets
 * decide whether it refreshes once, refreshes repeatedly, or does nothing.
 */
package app.booking5

import app.navigation.AppRoute
import kotlinx.coroutines.delay

/**
 * Refreshes once when signed in on a refreshing route, and keeps refreshing
 * every 30 seconds while the route is a live one.
 */
internal class RefreshLoopCoroutine(
    private val host: MainFragment,
) {
    suspend operator fun invoke(value: Pair<Boolean, AppRoute>) {
        val uid = value.first
        val route = value.second
        if (!uid || route.screen !in MainFragment.refreshScreens) {
            return
        }
        host.viewModel().refresh()
        if (route.screen !in MainFragment.liveScreens) {
            return
        }
        // This ends only when the calling coroutine is cancelled, at the delay.
        while (true) {
            delay(30_000L)
            host.viewModel().refresh()
        }
    }
}
