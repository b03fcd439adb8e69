/*
 * A numbered WhyItem as a list item, keyed by its image.
 */
package app.ui2

import app.model.WhyItem

data class HighlightKey(val number: Int, val value: WhyItem) : KeyProvider {
  override fun getKey(): String = "why-${value.image}"

  override fun toString() = "Highlight(number=$number, value=$value)"
}
