/*
 * Where a NavAction goes once allowed (SyncContinuation): the route, and whether it replaces the
 * back stack.
 */
package navigation

import app.navigation.AppRoute

class NavRequest(val route: AppRoute, val replaceBackStack: Boolean = false)
