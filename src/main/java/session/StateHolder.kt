/*
 * Owns a presenter and the state flow that reports into it, and runs the presenter's work as
 * coroutines in the given scope. update pushes a key change straight to the presenter, then
 * launches a language load and cancels any running load or prefetch. prefetch starts a no-load
 * session only while no viewer is present, and it waits for that session. The loadJob, prefetchJob
 * and lastRequest fields tie these together, so a repeated request or a second prefetch is
 * skipped.
 */
package session

import Y1.H_2
import app.booking5.ActionFunctionAdapter
import app.cache.WebResourceCache
import app.core.MainController
import app.coroutines2.ClosableCoroutineScope
import app.flow.ItemVisibility
import app.flow.StoriesPresentation
import app.flow.StoriesPresenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.persistence.BadgeViewStore

class StateHolder(
    @JvmField internal val context: ClosableCoroutineScope,
    api: MainController,
    views: BadgeViewStore,
    media: WebResourceCache,
    prefs: ActionFunctionAdapter,
) {

    /**
     * Starts empty with no viewer, so prefetch goes ahead until some state sets a viewer.
     */
    private val stateFlow: MutableStateFlow<StoriesPresentation> =
        MutableStateFlow(StoriesPresentation(ItemVisibility.EMPTY, null, false))

    @JvmField internal var loadJob: Job? = null
    private var prefetchJob: Job? = null
    private var lastRequest: Pair<String, Boolean>? = null

    val stateView = H_2(stateFlow)
    // The presentation typed, as the story button (ClickHandler) reads it, and the scope it
    // launches the load in.
    internal val state: kotlinx.coroutines.flow.StateFlow<StoriesPresentation> get() = stateFlow
    // The same, as the unread-stories notice (StartupCoroutine2) reads it.
    internal val presentation: kotlinx.coroutines.flow.StateFlow<StoriesPresentation> get() = stateFlow
    val scope: ClosableCoroutineScope get() = context
    internal val engine: StoriesPresenter = StoriesPresenter(
        api = api,
        views = views,
        media = media,
        currentTime = { prefs() as Long },
        onStateChanged = { stateFlow.value = it },
    )


    suspend fun prefetch(session: () -> Boolean) {
        if (stateFlow.value.viewer == null) {
            // A prefetch that is still running is not started twice, and this call then returns
            // without waiting for it.
            if (prefetchJob?.isActive == true) return
            val job = context.launch {
                UpdateStateJob(this@StateHolder, session).invoke()
            }
            prefetchJob = job
            try {
                job.join()
            } finally {
                // Nothing was loaded, so the unfinished prefetch is dropped
                if (stateFlow.value.viewer == null) job.cancel()
            }
        }
    }

    fun update(key: String, language: String, forced: Boolean) {
        if (engine.key != key) {
            engine.key = key
            engine.notifyState()
        }
        // The same language and forced flag as last time start no new load, even when the key
        // changed just above.
        if (lastRequest == (language to forced)) return
        lastRequest = language to forced
        loadJob?.cancel()
        prefetchJob?.cancel()
        loadJob = context.launch {
            LoadUrlJob(this@StateHolder, language, forced).invoke()
        }
    }

}
