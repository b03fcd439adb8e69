/*
 * Holds one navigation link: its target route, a title resource, a presented flag and optional
 * label text.
 */
package app.navigation2

import androidx.annotation.StringRes
import app.navigation.AppRoute

internal data class NavigationLink(
    @JvmField val route: AppRoute,
    @JvmField @StringRes val label: Int,
    @JvmField val presented: Boolean,
    @JvmField val labelText: String?
)
