/*
 * Runs once a list submitted to an adapter has been committed, told apart by kind. Kind 3: the
 * home category strip (common.ListViewHolder) restores its saved scroll position, which needs the
 * committed list (list) to be in place first.
 */
package app.gesture

import common.ListViewHolder

class SubmitCallback(private val owner: Any, private val kind: Int, private val list: List<*>) : Runnable {
	override fun run() {
		when (kind) {
			3 -> if (list.isNotEmpty()) (owner as ListViewHolder).restoreScroll()
			else -> throw IllegalArgumentException("SubmitCallback kind $kind")
		}
	}
}
