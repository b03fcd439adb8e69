/*
 * Shows one photo at a time, the one in photoList at selectedIndex, with two buttons wired to step
 * listeners. refresh clears the image view and starts a LoadPhotoTask in the lifecycle scope,
 * keeping only one load job. The task reads photos, photoList and selectedIndex back from this
 * presenter to check that its result is still wanted.
 */
package app.update

import android.view.View
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.LifecycleCoroutineScope
import app.booking2.FunctionReferenceDispatcher
import app.booking5.AppViewModel
import app.booking5.ImageLoader
import app.booking5.Page
import app.geo.Photo
import app.helpers.AnalyticsTracker
import app.navigation.AppRoute
import app.coroutine.getAppComponent
import app.ui.binding.ScreenBinding
import app.ui.binding.ToolbarPanelBinding
import app.utils.ViewUtils
import app.widgets.PlaceholderDrawable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PhotoRowPresenter(
    private val view: ToolbarPanelBinding,
    val route: AppRoute,
    @JvmField val model: AppViewModel,
    val photos: ImageLoader,
    @JvmField val scope: LifecycleCoroutineScope,
    onAction: FunctionReferenceDispatcher,
    // The title panel's views that the page render (FunctionReferenceDispatcher kind 18) fills.
    val binding: PhotoRowBinding,
) {
    val roomFormatter = RoomFormatter()
    val routeRenderer = RouteRenderer(route.screen == app.navigation.AppScreen.WAY_IN) { context.getString(place.psycho.prototype.R.string.place_wifi, it) }
    val routeView = RouteView(binding.route)

    val context = view.scrollRoot.context
    private val imageCache =
        AnalyticsTracker(
            context,
            10,
        )
    private val placeholder =
        PlaceholderDrawable(context)
    private val binder =
        ScreenBinding(
            view.headerBinding,
            null,
            onAction,
            6,
        )
    /**
     * Public so other code can change the list or the selection; refresh has to be called
     * afterwards to load the new photo.
     */
    @JvmField var photoList:
        List<Photo> = emptyList()
    @JvmField var selectedIndex = 0
    // The page last rendered (FunctionReferenceDispatcher kind 18), so an equal page is skipped.
    var lastPage:
        Page? = null
    @JvmField var loadJob:
        Job? = null

    init {
        view.scrollRoot.getAppComponent().applyTo(
            view.scrollRoot,
        )
        ViewUtils.setHeading(view.counterText, true)
        ViewUtils.setHeading(view.footerText, true)
        view.secondaryButton.setOnClickListener(
            PhotoStepListener(this, 0),
        )
        view.primaryButton.setOnClickListener(
            PhotoStepListener(this, 1),
        )
    }

    fun refresh() {
        // Cancels the previous load so that a slow earlier bitmap cannot replace the new one.
        loadJob?.cancel()
        // An out-of-range index gives null: with three photos, selectedIndex 3 hides the view and
        // loads nothing.
        val photo =
            photoList.getOrNull(selectedIndex)
        view.imageView.apply {
            // The old bitmap is cleared at once so it never shows while the new one loads.
            setImageDrawable(null)
            visibility =
                if (photo == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
        if (photo == null) {
            return
        }
        val imageView =
            view.imageView
        if (
            imageView.isLaidOut &&
            !imageView.isLayoutRequested
        ) {
            loadJob =
                scope.launch {
                    LoadPhotoTask(
                        this@PhotoRowPresenter,
                        photo,
                        imageView,
                    ).run()
                }
        } else {
            // The bitmap is sized to the view, so wait until it has been laid out.
            imageView.doOnNextLayout {
                // doOnNextLayout runs only once. The cancel at the top of refresh does not remove
                // this pending action, and LoadPhotoTask drops its result if the selection has
                // moved on to another photo.
                loadJob =
                    scope.launch {
                        LoadPhotoTask(
                            this@PhotoRowPresenter,
                            photo,
                            imageView,
                        ).run()
                    }
            }
        }
    }
}
