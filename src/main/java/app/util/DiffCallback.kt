/* Hand-on: DiffUtil.ItemCallback over untyped items, under the name its subclasses (KeyDiffCallback) use. */
package app.util

import androidx.recyclerview.widget.DiffUtil

typealias DiffCallback = DiffUtil.ItemCallback<Any>
