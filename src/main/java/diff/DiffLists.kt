/*
 * The two lists AsyncListDiffer compares in submitList, with its config (whose diffCallback
 * compares two items); the library keeps them in an anonymous DiffUtil.Callback.
 */
package diff

import androidx.recyclerview.widget.AsyncDifferConfig

class DiffLists(val oldItems: List<*>, val newItems: List<*>, val config: AsyncDifferConfig<*>)
