/*
 * What the settings panel's host does for it is the More tab's actions: the first and second
 * sections' rows are the language choice and the cache clearing.
 */
package app.update

typealias SettingsActions = MoreActions

fun MoreActions.firstRowAction(): () -> Unit = { language() }

fun MoreActions.secondRowAction(): () -> Unit = { clearCache() }
