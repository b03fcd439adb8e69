/*
 * The views of a centre's details: a scroll view (nested: the rules' toggle, ClickHandler2, scrolls
 * it through LayoutChangeHandler kind 1) whose content holds the badge, title, address,
 * subtitle, description, the photo gallery, the facts, the rooms, the extras (website, rules,
 * check times) and the nearby metro stations.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView

class PlaceDetailsBinding(
    @JvmField val scroll: NestedScrollView,
    @JvmField val badge: TextView,
    @JvmField val title: TextView,
    @JvmField val address: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val description: TextView,
    @JvmField val gallery: View,
    @JvmField val facts: LinearLayout,
    @JvmField val rooms: LinearLayout,
    @JvmField val extras: LinearLayout,
    @JvmField val nearby: LinearLayout,
)
