/*
 * The bottom dock of navigation links: a tapped link's route goes to the dock's callbacks
 * (ActionDispatcher 18).
 */
package dock

import app.navigation.AppRoute

class BottomDock {
    @JvmField
    var callbacks: DockCallbacks? = null
}

/** Opens the route of a dock link. */
fun interface DockCallbacks {
    fun onOpen(route: AppRoute)
}
