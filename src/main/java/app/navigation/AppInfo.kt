/*
 * One entry of the map-app chooser (MapLauncher.showMapChooser): the string resource naming the
 * map service, and the link that opens the place in it.
 */
package app.navigation

data class AppInfo(val title: Int, val url: String)
