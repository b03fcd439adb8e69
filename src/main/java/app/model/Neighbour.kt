/*
 * Holds one neighbour entry by id, title, optional color and current flag.
 */
package app.model

data class Neighbour(
	val neighbourId: Int,
	val title: String,
	val color: String?,
	val current: Boolean,
) {
	override fun toString(): String = "Neighbour(id=$neighbourId, title=$title, color=$color, current=$current)"
}
