/*
 * Renders screens from three combined sources: the app state, a projection of the settings values
 * and a projection of the workflow status, each projection wrapped by FlowBuilders.distinct. Every
 * combined Triple goes to one ScreenRenderer, which is built from the views, drawables, sizes and
 * references the constructor stores. The constructor does no work itself. Calling run starts the
 * pipeline and keeps it alive.
 */
package app.booking5

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import app.fragment.BackCallbackHandler
import app.state.FlowBuilders
import app.state.ProjectedFlow
import app.tabs.TabBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.combine
import place.psycho.prototype.MainActivity

/**
 * Combines the app state with the settings and workflow flows and renders every combination.
 */
class StateCombiner(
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
    val inflateFlags: Int
) {
    /**
     * Does not return while the combined flow keeps emitting. Cancel the calling coroutine to stop
     * rendering.
     */
    suspend fun run() {
        val workflowFlow = FlowBuilders.distinct(ProjectedFlow(activity.viewModel.supportViewModel.state, 2))
        val contentFlow = FlowBuilders.distinct(ProjectedFlow(activity.viewModel.storiesPresenter.presentation, 3))
        val viewModel = activity.viewModel
        // combine emits nothing until all three flows have emitted once. After that it emits a new
        // Triple whenever any one of them emits, pairing that value with the latest values of the
        // other two.
        combine(
            viewModel.appState,
            contentFlow,
            workflowFlow,
        ) { state, content, workflow ->
            Triple(state, content, workflow)
        }.collect(
            ScreenRenderer(
                activity, container, ui, selected, tabBinding, cap, outline, titleStyle, outlineProvider, selectedNeighborhood,
            linkedRef, leaveIconSpace, eventStartTime, eventEndTime, eventCategory, spacing, textColor, background,
            source, lastSelectedDate, fontFamily, textSize, startPadding, endPadding, imageLoader, inflateFlags,
            )
        )
    }
}
