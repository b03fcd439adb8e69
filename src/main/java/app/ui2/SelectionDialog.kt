/*
 * A dialog for picking several names (stations, tags) out of a list. In directory mode the user
 * ticks rows and the selection goes to selectionListener once, on Done (ClickHandler kind 1). In
 * search mode (BrowseMode.SEARCH) a search field above the list narrows the rows
 * (StationSearchListener, which treats ё as е) and every change is reported at once (rows:
 * ItemClickHandler, Clear: ClickHandler kind 4). selected is the working set; displayItems the rows
 * now shown, a filtered copy of items. The list-or-scheme tabs (DisplayMode) switch to the metro
 * scheme panel when one is attached in webPanel (attachScheme); without one the list stays.
 */
package app.ui2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SearchView
import app.booking.MetroClickHandler
import app.booking6.MetroMapView
import app.sequence.ActionHolder
import app.ui.DialogDismissListener
import app.update.ViewUtils
import place.psycho.prototype.R

class SelectionDialog(
    context: Context,
    items: List<String>?,
    selected: Set<String?>,
    mode: BrowseMode,
    @JvmField val selectionListener: (Set<String>) -> Unit,
) : Dialog(context) {

    /** Directory mode: the selection is reported on Done. */
    constructor(context: Context, items: List<String>?, selected: Set<String?>, selectionListener: (Set<String>) -> Unit) :
        this(context, items, selected, BrowseMode.DIRECTORY, selectionListener)

    @JvmField val items: List<String> = items.orEmpty()
    @JvmField val selected: MutableSet<String> = selected.filterNotNullTo(LinkedHashSet())
    @JvmField val searchMode: Boolean = mode == BrowseMode.SEARCH
    @JvmField val displayItems = ArrayList<Any>(this.items)

    @JvmField val listView = ListView(context).apply {
        choiceMode = ListView.CHOICE_MODE_MULTIPLE
        isVerticalScrollBarEnabled = true
    }
    @JvmField val adapter = CheckedListAdapter(this, context, displayItems)

    /** The metro scheme panel of the scheme tab, when the dialog has one. */
    @JvmField internal var webPanel: MetroMapView? = null
    var currentTab: DisplayMode = DisplayMode.LIST
        private set

    private val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = ViewUtils.dpToPx(context, 16)
        setPadding(pad, pad, pad, pad)
    }

    init {
        listView.adapter = adapter
        listView.onItemClickListener = ItemClickHandler(this)
        if (searchMode) {
            val search = SearchView(context).apply {
                queryHint = context.getString(R.string.search)
                isIconified = false
            }
            search.setOnQueryTextListener(StationSearchListener(search, this))
            root.addView(search, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        buttons.addView(textButton(R.string.place_facility_filter_clear, ClickHandler(this, 4)))
        // In search mode every change has already been reported, so the last button only closes.
        buttons.addView(
            if (searchMode) textButton(R.string.close, ClickHandler(this, 0))
            else textButton(R.string.filter_done, ClickHandler(this, 1))
        )
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        updateSelection()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Ticks exactly the shown rows that are in selected, and marks them on the scheme. */
    fun updateSelection() {
        for (index in displayItems.indices) {
            listView.setItemChecked(index, displayItems[index] in selected)
        }
        webPanel?.setSelected(selected.toSet())
    }

    /**
     * Attaches the metro scheme (MetroMapView in its map role) under the list-or-scheme tabs
     * (ClickHandler 3, 2) and shows the tab asked for. A station picked on the scheme toggles as a
     * row does (FunctionRefAdapter 15); a scheme that can't be built falls back to the list (ActionHolder 7).
     */
    fun attachScheme(tab: DisplayMode) {
        val panel = MetroMapView(context, items.toSet(), app.booking5.FunctionRefAdapter(15, this).let { toggle -> MetroClickHandler { toggle(it) } }, ActionHolder<Unit>(7, this))
        webPanel = panel
        val tabs = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        tabs.addView(textButton(R.string.title_metro, ClickHandler(this, 3)))
        tabs.addView(textButton(R.string.title_metro_scheme, ClickHandler(this, 2)))
        root.addView(tabs, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(panel.binding as View, root.indexOfChild(listView) + 1, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        switchTab(tab)
    }

    // Closing the dialog takes the scheme's WebView down with it (DialogDismissListener 4).
    override fun onStop() {
        super.onStop()
        if (webPanel != null) DialogDismissListener(4, this).onDismiss(this)
    }

    /** Shows the list or, when there is a scheme panel, the scheme. */
    fun switchTab(mode: DisplayMode) {
        val panel = webPanel?.binding as? View
        currentTab = if (panel == null) DisplayMode.LIST else mode
        listView.visibility = if (currentTab == DisplayMode.LIST) View.VISIBLE else View.GONE
        panel?.visibility = if (currentTab == DisplayMode.SCHEME) View.VISIBLE else View.GONE
    }

    fun setMode(mode: DisplayMode) = switchTab(mode)

    private fun textButton(text: Int, listener: View.OnClickListener): Button =
        ViewUtils.createButton(context, context.getString(text), 16f).apply {
            setOnClickListener(listener)
        }
}
