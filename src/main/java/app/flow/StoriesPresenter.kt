/*
 * Drives the stories button and viewer, and sends a StoriesPresentation to onStateChanged after
 * every change. setLanguage loads the cached badge and then the highlight feed, merges the stored
 * views and recomputes the badge counts. startSession opens the viewer manually or through
 * autoOpen, and moveBy and advance step through it, marking each highlight once with selectStory.
 * The counters generation and request let a suspended call see that a newer language switch or
 * load has made its result out of date.
 */
package app.flow

import app.cache.WebResourceCache
import app.container.ScopedCallReference
import app.core.MainController
import app.persistence.ActionDispatcher
import app.persistence.BadgeViewStore
import app.persistence.FavoriteRoomsStore
import kotlin.jvm.internal.l_2
import story.Story
import story.StoryBadges
import story.StoryFeed

/** Начальный ключ раздела, для которого показываются stories. */
internal const val AUTO_STORY_PREFIX = "/"

/** Ключ настройки со временем последнего авто-показа stories. */
internal const val AUTO_STORY_OPEN_KEY = "auto-open"

internal class StoriesPresenter(
    private val api: MainController,
    private val views: BadgeViewStore,
    private val media: WebResourceCache,
    private val currentTime: () -> Long,
    private val onStateChanged: (StoriesPresentation) -> Unit,
) {
    /** На текущий путь решение об авто-показе ещё не принято. */
    private var autoOpenPending = true
    /**
     * Whether the feed for the current language has arrived; until then counts come from the
     * cached badge.
     */
    private var loaded = false
    /**
     * Receives saved badge counts, and is kept only when the feed's authorization matches forced.
     */
    private var listener: FavoriteRoomsStore? = null
    /**
     * Open viewer state; null when no viewer is shown.
     */
    private var session: SelectionState? = null
    private var storyGroups: StoryFeed = StoryFeed()
    /** Счётчики для бейджа кнопки stories. */
    private var counts: StoryBadges = StoryBadges()
    /**
     * Path compared against each highlight's path, with null counted as empty, in getStories and
     * the badge lookup.
     */
    internal var key: String? = AUTO_STORY_PREFIX
    private var language: String = "ru"
    private var forced = false
    /**
     * Raised on every language or forced change, so a suspended autoOpen can detect that its feed
     * was replaced.
     */
    private var generation = 0
    /**
     * Raised on every setLanguage call; a response is applied only if no later call started
     * meanwhile.
     */
    private var request = 0

    /**
     * Ends the session, marks the story shown last and reloads the feed for the current language.
     */
    suspend fun advance(onAdvance: (ActionDispatcher)?) {
        val state = session ?: return
        val previous = state.items.getOrNull(state.index) as Story?
        val previousGeneration = generation
        // The session is cleared and published before any callback runs, so the viewer closes even
        // if selectStory suspends.
        session = null
        notifyState()
        if (previous != null) onAdvance?.invoke()
        previous?.let { story ->
            if (state.seenIds.add(story.highlight)) selectStory(story.highlight, state.enabled)
        }
        // A setLanguage that ran while this call was suspended already reloaded, so a second
        // reload is skipped.
        if (generation != previousGeneration) return
        setLanguage(language, forced)
    }

    internal suspend fun selectStory(highlightId: Int, isUserSession: Boolean) {
        val store = views
        val storedViews = store.loadViews()
        // maximumNumber falls back to 0 when the highlight is absent from the feed.
        val seen = storedViews.withLastNumber(
            highlightId = highlightId,
            number = storyGroups.highlights.find { it.id == highlightId }?.maxNumber ?: 0,
        )
        if (seen != storedViews) store.saveViews(seen)
        // An authorized feed leaves view tracking to api.secondary, while an anonymous one applies
        // the stored views locally and recomputes the badges.
        if (storyGroups.isAuthorized) {
            (api.secondary as ScopedCallReference).invoke(highlightId, isUserSession)
        } else {
            storyGroups = storyGroups.withViews(seen)
            updateBadges()
        }
    }

    suspend fun startSession(isUserSession: Boolean, canOpen: () -> Boolean) {
        if (session != null) return
        val stories = getStories()
        // Gives -1 when no story is unread; it is clamped to 0 for a manual open.
        val scrollFrame = stories.indexOfFirst { it.isUnread }
        if (stories.isEmpty()) return

        if (isUserSession) {
            // Ручное открытие: первый непрочитанный, либо первый с начала.
            autoOpenPending = false
            val state = SelectionState(true, false)
            session = state
            notifyState()
            // Истории подставляются после предзагрузки ресурсов всей ленты.
            media.prefetchAll(storyGroups.allResources)
            // prefetchAll suspends, so the list is filled only if this same session is still open,
            // not closed or replaced.
            if (session === state) {
                state.items = stories
                state.index = scrollFrame.coerceAtLeast(0)
                notifyState()
            }
        } else {
            autoOpen(stories.getOrNull(scrollFrame), canOpen)
        }
    }

    /** Авто-показ stories с учётом времени последнего авто-показа. */
    suspend fun autoOpen(story: Story?, canOpen: () -> Boolean) {
        story ?: return
        if (!autoOpenPending) return
        // с последнего авто-открытия должно пройти достаточно времени
        val now = currentTime()
        val last = views.prefs
            .getLong(AUTO_STORY_OPEN_KEY, 0L)
            .takeIf { it > 0L }
        // Returns unless l_2.E accepts the current time and the stored stamp (null when none is
        // saved) and the caller allows opening.
        if (!l_2.E(now, last) || !canOpen()) return
        val awaitedGeneration = generation
        val awaitedPath = key
        // Перед показом подождать загрузку медиа первого stories, но не всех stories.
        val initialStories = story.resources.toMutableList()
        // Waits only for the first story's media; a failed prefetch cancels the auto-open.
        if (initialStories.isNotEmpty() &&
            !media.prefetch(initialStories)
        ) return
        // Everything is checked again after the suspension, because the language, path, pending
        // flag or session may have changed meanwhile.
        if (awaitedGeneration != generation || awaitedPath != key || !autoOpenPending || session != null || !canOpen()) {
            return
        }
        val stories = getStories()
        val autoIndex = stories.indexOfFirst { it.isUnread }
        // The story must still be the first unread one; with none unread, getOrNull(-1) is null
        // and the call returns.
        if (stories.getOrNull(autoIndex) != story) return
        // повторно сверить действительность счётчика с хранилищем
        val stamp = currentTime()
        val storedStamp = views.prefs
            .getLong(AUTO_STORY_OPEN_KEY, 0L)
            .takeIf { it > 0L }
        // Checked again against storage so that two auto-opens running together cannot both pass.
        if (!l_2.E(stamp, storedStamp)) return
        // The stamp is written before the viewer opens, so the next check measures from this
        // auto-open.
        views.prefs.edit().putLong(AUTO_STORY_OPEN_KEY, stamp).apply()
        autoOpenPending = false
        launchSession(stories, autoIndex, isUserSession = false, usePreparedMedia = initialStories.isNotEmpty())
        // Остальные ресурсы ленты догружаются уже после показа.
        val remaining = storyGroups.allResources - initialStories
        if (remaining.isNotEmpty()) media.prefetchAll(remaining)
    }

    suspend fun setLanguage(language: String, forced: Boolean) {
        if (this.language != language || this.forced != forced) {
            // Turning forced on arms the auto-open again for the new feed.
            if (forced && !this.forced) autoOpenPending = true
            this.language = language
            this.forced = forced
            generation++
            storyGroups = StoryFeed()
            loaded = false
            counts = StoryBadges()
            listener = null
            session = null
            notifyState()
        }
        // Example: calls A and B get ids 1 and 2; when A resumes, request is 2, so A's result is
        // dropped.
        val requestId = ++request
        val loaded = views.loadBadge(language, forced)
        if (requestId != request) return
        if (!this.loaded) {
            // The cached badge fills the counts only until the live feed has loaded.
            counts = loaded?.loadFavorites() ?: StoryBadges()
            notifyState()
        }
        val fetched = api.fetchHighlights(language) ?: return
        if (requestId != request) return
        val store = views
        val storedViews = store.loadViews()
        // For an authorized feed, each highlight passes its highest non-unread story number, e.g.
        // read 1 and 2 with 3 unread gives 2, or 0 if none is read; otherwise the stored views are
        // kept.
        val seen = fetched.highlights.fold(storedViews) { storyGroups, group ->
            if (!fetched.isAuthorized) storyGroups else storyGroups.withLastNumber(
                highlightId = group.id,
                number = group.stories.asSequence().filterNot { it.isUnread }.maxOfOrNull { it.number } ?: 0,
            )
        }
        if (seen != storedViews) store.saveViews(seen)
        storyGroups = fetched.withViews(seen)
        this.loaded = true
        // If authorization differs from forced and highlights exist, listener is null, so
        // updateBadges saves nothing.
        this.listener = if (fetched.isAuthorized == forced || fetched.highlights.isEmpty()) loaded else null
        updateBadges()
    }

    internal suspend fun moveBy(delta: Int) {
        val state = session ?: return
        val current = state.items.getOrNull(state.index) as Story? ?: return
        // Example: with 3 items at index 2, a delta of 1 gives 3 and ends the session through
        // advance; a negative target is ignored.
        val nextIndex = state.index + delta
        if (nextIndex < 0) return
        if (nextIndex >= state.items.size) advance(null) else {
            // The highlight being left is marked on its first exit only, so selectStory runs once
            // per highlight per session.
            val isNewHighlight = state.seenIds.add(current.highlight)
            state.index = nextIndex
            notifyState()
            if (isNewHighlight) selectStory(current.highlight, state.enabled)
        }
    }

    /**
     * Collects the stories of the highlights on the current path, highest id first; a null key
     * gives an empty list.
     */
    private fun getStories(): List<Story> = key?.let { store ->
        storyGroups.highlights.asSequence()
            .filter { it.path.orEmpty() == store }
            .sortedWith(compareByDescending { it.id })
            .flatMap { it.stories }
            .toList()
    }.orEmpty()

    private fun launchSession(
        list: List<Story>,
        firstIndex: Int,
        isUserSession: Boolean,
        usePreparedMedia: Boolean,
    ): SelectionState =
        SelectionState(isUserSession, usePreparedMedia)
            .also { state ->
                state.items = list
                state.index = firstIndex
                session = state
                notifyState()
            }

    internal fun notifyState() {
        val key = key
        // Priority: no key hides the badge, then unread, then viewed, otherwise empty.
        val activeBadge = when {
            key == null -> ItemVisibility.HIDDEN
            counts.isUnread(key) -> ItemVisibility.UNREAD
            counts.isAvailable(key) -> ItemVisibility.VIEWED
            else -> ItemVisibility.EMPTY
        }
        val currentSession = session
        val viewer = when {
            currentSession == null -> null
            // An open session with no items yet, still prefetching, is published as
            // CheckFailedException.
            currentSession.items.isEmpty() -> CheckFailedException
            else -> Viewing(
                stories = currentSession.items as List<Story>,
                index = currentSession.index,
                authorized = storyGroups.isAuthorized,
                usePreparedMedia = currentSession.visible,
            )
        }
        onStateChanged(
            StoriesPresentation(
                badge = activeBadge,
                viewer = viewer,
                canOpen = loaded && (activeBadge == ItemVisibility.UNREAD || activeBadge == ItemVisibility.VIEWED),
            ),
        )
    }

    /**
     * A path is available when it has any stories and unread when any story is unread; null paths
     * count as empty.
     */
    private fun updateBadges() {
        var unreadKeys = mutableSetOf<String>()
        counts = StoryBadges(
            availablePaths = mutableSetOf<String>().also { currentKeys ->
        for (highlight in storyGroups.highlights) {
            val key = highlight.path.orEmpty()
            if (highlight.stories.isNotEmpty()) currentKeys += key
            if (highlight.stories.any { story -> story.isUnread }) unreadKeys += key
        }
    },
            unreadPaths = unreadKeys,
        )
        listener?.saveFavorites(this.counts)
        notifyState()
    }
}
