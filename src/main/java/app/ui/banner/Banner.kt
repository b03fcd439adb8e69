/*
 * A banner over the place details when they can't be shown: its text and whether it offers the
 * action (the catalog is loaded but no centre is selected).
 */
package app.ui.banner

data class Banner(val text: String, val action: Boolean = false)
