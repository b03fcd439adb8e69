/*
 * A named network with an optional speed value.
 */
package app.geo

data class Network(
    val name: String,
    val speed: Int?
)
