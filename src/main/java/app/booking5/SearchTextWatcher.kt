/*
 * Connects a search field to BookingHostFragment, and only afterTextChanged acts. It stores the
 * full text under "query" in the view model's savedState. It then passes the captured adapter,
 * filter, tracker, layout manager, s_2 and w_2 holders and the current state value to
 * bindSearchPage.
 */
package app.booking5

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.AnalyticsTracker
import app.model.ShowcaseState
import kotlin.jvm.internal.Ref

/**
 * Saves the search query and re-renders the search page on every edit.
 */
internal class SearchTextWatcher(
    private val dispatcher: AnalyticsTracker,
    private val searchFilter: ShowcaseState,
    private val screen: BookingHostFragment,
    private val viewModelRef: PhotoAdapter,
    private val layoutManager: LinearLayoutManager,
    private val scrollOffsetRef: Ref.BooleanRef,
    private val focusState: Ref.BooleanRef,
    private val previousQuery: Ref.ObjectRef<String?>
) : TextWatcher {
    /**
     * Both earlier callbacks stay empty because the text is read only once the edit is complete.
     */
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        val screen = screen
        // A null editable is stored as the string "null", since toString on a null receiver yields
        // that.
        screen.getViewModel().savedState["query"] = editable.toString()
        val auth = screen.getViewModel().state.value
        // The query is saved before binding, and true is passed as the final argument on every
        // edit.
        BookingHostFragment.bindSearchPage(
            viewModelRef,
            searchFilter,
            dispatcher,
            screen,
            scrollOffsetRef,
            previousQuery,
            focusState,
            layoutManager,
            auth,
            true
        )
    }
}
