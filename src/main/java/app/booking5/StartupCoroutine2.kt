/*
 * Decides whether an unread-stories notice applies, and keeps the activity's notice in step as
 * page, stories, overlay or visibility change.
 */
package app.booking5

import app.flow.ItemVisibility
import app.flow.StoriesPresentation
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import place.psycho.prototype.MainActivity

internal fun createUnreadNotice(activity: MainActivity, page: Page, stories: StoriesPresentation, hidden: Boolean): Pair<String, Boolean?>? {
    // Any failed condition here or below returns null, meaning no notice; otherwise the result
    // pairs the route path with the signed-in flag.
    if (hidden || stories.viewer != null || !stories.canOpen) return null
    if (stories.badge != ItemVisibility.UNREAD || page.loading || page.busy) return null
    val path = MainActivity.routeToPath(activity, page) ?: return null
    return Pair(path, page.signedIn)
}

suspend fun observeUnreadNotice(activity: MainActivity, hidden: StateFlow<Boolean>) {
    // CheckoutStepAction decides for each combination: a server notice on screen (the overlay)
    // means no notice. Equal consecutive results are dropped, and collectLatest cancels a
    // showUnreadNotice still running when a newer notice arrives.
    combine(
        activity.viewModel.page,
        activity.viewModel.storiesPresenter.presentation,
        hidden,
        activity.viewModel.overlayState,
        CheckoutStepAction(activity, null) as suspend (Page, StoriesPresentation, Boolean, ServerNotice?) -> Pair<String, Boolean?>?,
    )
        .distinctUntilChanged()
        .collectLatest { notice -> activity.showUnreadNotice(notice, hidden) }
}

/**
 * The unread-stories notice (observeUnreadNotice) as the block that CheckoutStartAction launches:
 * the state holder it is built with is the activity's out-of-view flag.
 */
class StartupCoroutine2(
    val activity: MainActivity,
    val host: Y1.H_2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = observeUnreadNotice(activity, host.a as StateFlow<Boolean>)
}
