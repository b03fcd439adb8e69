/*
 * One card of a room's Suitability: a title and an optional text.
 */
package app.geo

data class SuitabilityCard(
    val title: String,
    val text: String?
)
