/*
 * A feature id to suggest, with an optional preset value.
 */
package app.chart

data class SuggestedFeature(
    val feature: Int,
    val value: Int?,
)
