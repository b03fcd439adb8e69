/*
 * Pairs an integer title with a URL string.
 */
package app.navigation

data class App(
    val title: Int,
    val url: String,
)
