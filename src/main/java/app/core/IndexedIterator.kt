/*
 * Hand-on: the iterator over a view group's children that androidx.core.view gives
 * (ViewGroup.iterator()), under the name its caller uses. SequenceSource, its only caller, passes
 * kind 5 with a RecyclerView; no file names another kind.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.core.view.iterator

class IndexedIterator(@Suppress("UNUSED_PARAMETER") kind: Int, group: ViewGroup) : MutableIterator<View> by group.iterator()
