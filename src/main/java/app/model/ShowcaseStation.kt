/*
 * A metro station as the place page shows it: its name and its line colours.
 */
package app.model

data class ShowcaseStation(
    val name: String,
    val lines: List<String>,
)
