/*
 * A list section of the listing screen (ListingBinding.section): the column that holds the
 * section's rows. StationInfoPanel hands it, with its callbacks, to a BindingHolder (kind 7).
 */
package app.ui.binding

import android.widget.LinearLayout

class ListSectionBinding(val root: LinearLayout)
