/*
 * Turns each account state into a search-page rebind. The fragment, binding, layout manager,
 * preferences, analytics and the s_2/w_2 values are captured once and reused on every call.
 */
package app.booking5

import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.AnalyticsTracker
import app.model.ShowcaseState
import kotlin.jvm.internal.Ref

class ScreenStateHandler(
    private val analytics: AnalyticsTracker,
    private val preferences: ShowcaseState,
    private val binding: PhotoAdapter,
    private val fragment: BookingHostFragment,
    private val layoutManager: LinearLayoutManager,
    private val sortIndex: Ref.BooleanRef,
    private val selectedIndex: Ref.ObjectRef<String?>,
    private val isLoading: Ref.BooleanRef,
) : (AccountState) -> Unit {

    /**
     * forceUpdate is always false here, so ordinary state emissions never force the rebind.
     */
    override fun invoke(it: AccountState) {
        BookingHostFragment.bindSearchPage(
            fragment = fragment,
            preferences = preferences,
            analytics = analytics,
            binding = binding,
            sortIndex = sortIndex,
            isLoading = isLoading,
            selectedIndex = selectedIndex,
            layoutManager = layoutManager,
            state = it,
            forceUpdate = false,
        )
    }
}
