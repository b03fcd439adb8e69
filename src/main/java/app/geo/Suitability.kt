/*
 * Groups suitability cards under an optional title, with an optional cover.
 */
package app.geo

data class Suitability(
    val title: String?,
    val cards: List<SuitabilityCard>,
    val cover: Cover?
)
