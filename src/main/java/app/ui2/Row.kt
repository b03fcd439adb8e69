/*
 * Immutable value grouping an index range with its top, height and labelInset.
 */
package app.ui2

data class Row(
  @JvmField val indices: IntRange,
  @JvmField val top: Int,
  @JvmField val height: Int,
  @JvmField val labelInset: Int,
)
