/*
 * Wraps one refreshLabel call as a no-argument function, capturing the dialog, the filter and the
 * label and row views it updates. Each invoke repeats the same call with the same captured views.
 */
package app.map

import android.widget.LinearLayout
import android.widget.TextView
import app.chart.SearchFilter

internal class RefreshLabelFunction(
    val dialog: SearchFiltersDialog,
    val filter: SearchFilter,
    val label: TextView,
    val chipRow: LinearLayout,
    val chipGroup: LinearLayout,
    val endRow: LinearLayout,
    val labelRow: LinearLayout,
) : () -> Unit {
    override fun invoke() {
        SearchFiltersDialog.refreshLabel(
            dialog,
            filter,
            label,
            chipRow,
            chipGroup,
            endRow,
            labelRow,
        )
    }
}
