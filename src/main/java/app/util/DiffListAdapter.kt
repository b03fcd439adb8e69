/*
 * Base adapter for the app's diffed lists: a ListAdapter over the app's row holders. The callers
 * pass the shared kind-switch ItemComparator, typed over Any, which is narrowed here to the row
 * type; the comparator's kind must match the rows the adapter is given.
 */
package app.util

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

@Suppress("UNCHECKED_CAST")
abstract class DiffListAdapter<T>(callback: DiffUtil.ItemCallback<*>) :
    ListAdapter<T, ViewHolder>(callback as DiffUtil.ItemCallback<T>)
