/*
 * The collector StateCombiner renders every combination with: a Triple of the page, the stories
 * button's projection (its badge and whether a story can open, SwitchingSuspendFunction 3) and
 * the open support ticket's projection (its id and kind, 2). Built from the values StateCombiner
 * stores, it draws on the one view among them that the app builds, the bar of root tabs
 * (TabBinding): each combination marks the page's tab there, as the host's update of the bar
 * does. The bar has no badge, so the two projections only make it draw again; the other values
 * are held as handed.
 */
package app.booking5

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import app.fragment.BackCallbackHandler
import app.tabs.TabBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import place.psycho.prototype.MainActivity

class ScreenRenderer(
    val activity: MainActivity,
    val container: FrameLayout,
    val ui: Int,
    val selected: Ref.BooleanRef,
    val tabBinding: TabBinding,
    val cap: GradientDrawable,
    val outline: Int,
    val titleStyle: RoundedOutlineProvider,
    val outlineProvider: ViewOutlineProvider,
    val selectedNeighborhood: BackCallbackHandler,
    val linkedRef: Ref.BooleanRef,
    val leaveIconSpace: Drawable,
    val eventStartTime: Ref.BooleanRef,
    val eventEndTime: Ref.BooleanRef,
    val eventCategory: Ref.BooleanRef,
    val spacing: Int,
    val textColor: Int,
    val background: Drawable,
    val source: Ref.IntRef,
    val lastSelectedDate: Ref.BooleanRef,
    val fontFamily: Typeface,
    val textSize: Int,
    val startPadding: Int,
    val endPadding: Int,
    val imageLoader: Map<*, *>,
    val inflateFlags: Int,
) : FlowCollector<Triple<Page, Any?, Any?>> {
    override suspend fun emit(value: Triple<Page, Any?, Any?>) {
        tabBinding.select(value.first.navigation.tab)
    }
}
