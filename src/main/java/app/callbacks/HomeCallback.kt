/*
 * Callbacks the home screen hands to its parts, told apart by kind. Kind 6: the category strip's
 * scroll state, kept in the view model's saved state under "homeCategoriesScroll" (the key the
 * HomeScreen restores it from).
 */
package app.callbacks

import android.os.Parcelable
import app.ui2.HomeScreen

class HomeCallback(private val kind: Int, private val owner: Any) : (Parcelable?) -> Unit {
	override fun invoke(state: Parcelable?) {
		when (kind) {
			6 -> (owner as HomeScreen).viewModel.savedState["homeCategoriesScroll"] = state
			else -> throw IllegalArgumentException("HomeCallback kind $kind")
		}
	}
}
