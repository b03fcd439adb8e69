/*
 * An area the home screen can be narrowed to (HomeScreen.selectedArea): its key and title.
 */
package app.geo

data class HomeArea(val key: String, val title: String)
