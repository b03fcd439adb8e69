/*
 * Saved navigation: the selected tab, a route stack per tab and a stack of presented routes on
 * top. The current destination is the last presented route, else the last (topmost) route of the
 * current tab's stack.
 */
package app.navigation

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer

@Serializable(with = NavigationStateSerializer::class)
data class NavigationState(
    val tab: AppTab = AppTab.HOME,
    val paths: Map<AppTab, List<AppRoute>> = emptyMap(),
    val presented: List<AppRoute> = emptyList(),
) {
    fun currentDestination(): AppRoute = presented.lastOrNull() ?: pathsForTab().last()

    // The same, as the state handlers call it.
    fun current(): AppRoute = currentDestination()
    // The same, as the booking form's loads (SyncOrderCoroutine, CartSyncCoroutine) call it.
    fun currentRoute(): AppRoute = currentDestination()

    /**
     * A tab with no stored stack falls back to a single route on that tab's own screen.
     */
    fun pathsForTab() = paths[tab] ?: listOf(AppRoute(screen = tab.screen))

    fun hasSingleRoute() = presented.isEmpty() && pathsForTab().size == 1
    // The same, and the current destination, as the tab buttons (booking5.ClickHandler) call them.
    fun isAtRoot() = hasSingleRoute()
    fun route(): AppRoute = currentDestination()

    companion object {
        internal val serializers = arrayOf<KSerializer<out Any>>(
            AppTab.serializer(),
            MapSerializer(AppTab.serializer(), ListSerializer(AppRouteSerializer)),
            ListSerializer(AppRouteSerializer),
        )
    }

    // The route the shown screen stands for, as the state fan-out compares it with the one a
    // screen was bound for.
    val documentAnchor: AppRoute get() = currentDestination()

    // The route shown now, as the room panel reads it (snapshot) and hands it on as the navigation's
    // id (NotifyPaymentTask).
    fun snapshot(): AppRoute = currentDestination()
    val id: AppRoute get() = currentDestination()
}
