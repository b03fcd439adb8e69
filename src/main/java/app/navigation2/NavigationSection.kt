/*
 * Groups navigation links under an optional heading string resource.
 */
package app.navigation2

import androidx.annotation.StringRes

internal data class NavigationSection(@JvmField val links: List<NavigationLink>, @JvmField @StringRes val heading: Int?)
