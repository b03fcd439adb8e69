/*
 * Tells a list differ which items match: first by identity key, then by full equality. Each item
 * is cast to the type that kind selects.
 */
package app.ui2

import app.items.CategoryCard
import app.model.ListItem
import androidx.recyclerview.widget.DiffUtil

/** Matches items by key and contents by equality; [kind] selects the item type. */
class KeyDiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {
  /**
   * kind 0 expects KeyProvider, kind 1 expects ListItem and any other kind expects CategoryCard;
   * an item of another type throws ClassCastException.
   */
  override fun areItemsTheSame(oldItem: Any, newItem: Any) = when (kind) {
    0 -> (oldItem as KeyProvider).key == (newItem as KeyProvider).key
    1 -> (oldItem as ListItem).key == (newItem as ListItem).key
    else -> (oldItem as CategoryCard).key == (newItem as CategoryCard).key
  }
  override fun areContentsTheSame(oldItem: Any, newItem: Any) = when (kind) {
    0 -> oldItem as KeyProvider == newItem as KeyProvider
    1 -> oldItem as ListItem == newItem as ListItem
    else -> oldItem as CategoryCard == newItem as CategoryCard
  }
}
