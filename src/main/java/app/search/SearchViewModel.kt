/*
 * Keeps a search form draft per query text in preferences, runs the search on a coroutine and
 * publishes the draft, loading flag and results through one StateFlow. search() swaps in the
 * stored draft when the query text changes, or reruns when the key from keySource changed or the
 * last run is old. updateDraft persists every change, then either restarts the search or only
 * re-sorts the cached Found when just the sort differs. startSearch cancels the previous job,
 * records key and start time, and on completion caches the answer and reports a SearchShown event.
 */
package app.search

import analytics.AnalyticsTracker
import android.os.SystemClock
import app.booking5.ActionFunctionAdapter
import app.chart.SearchQuery
import app.chart.SearchSort
import app.coroutines2.ClosableCoroutineScope
import app.equipment.EquipmentId
import app.event.SearchShown
import app.storage.load
import app.storage.store
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import search.result.Found
import search.result.SearchEngine

internal class SearchViewModel(
    private val useCase: SearchEngine,
    private val scope: ClosableCoroutineScope,
    private val savedState: MutableMap<String, Any?>,
    private val keySource: ActionFunctionAdapter,
    private val activity: AnalyticsTracker
) {
    /**
     * Built with a null key, so the first draft is read from the bare KEY entry.
     */
    private val mutableStateOfDraft = MutableStateFlow(SearchState(draft = loadDraft(null, null)))
    private var currentQuery: String? = null
    private var afterDraftQueriesSent: String? = null
    private var search: Job? = null
    private var lastAnswer: Found? = null
    private var potentialKey: EquipmentId? = null
    /**
     * Start of the last search from elapsedRealtime, a monotonic clock that does not move with
     * wall-clock changes.
     */
    private var potentialWhen: Long? = null
    val state: StateFlow<SearchState> = mutableStateOfDraft.asStateFlow()

    fun search(query: String, initial: SearchQuery?) {
        // New query text reloads the draft stored under that text and always searches.
        if (currentQuery != query || afterDraftQueriesSent != null) {
            currentQuery = query
            afterDraftQueriesSent = null
            mutableStateOfDraft.value = SearchState(draft = loadDraft(query, initial))
            startSearch()
        } else {
            // Same query: search again only when the key changed or the last search is too old.
            val now = SystemClock.elapsedRealtime()
            val sent = potentialWhen
            // potentialKey is compared by reference identity, so an equal but newly created key
            // object still triggers a search; with QUERY_MAX_AGE_MS of 300_000, a search sent at
            // 1_000_000 reruns from now 1_300_000 on.
            if (
                potentialKey !== keySource() ||
                sent == null ||
                now - sent >= QUERY_MAX_AGE_MS
            ) {
                startSearch()
            }
        }
    }

    fun updateDraft(draft: SearchDraft) {
        val current = state.value
        // The category survives only if it equals the current one and the filters and area are
        // unchanged; a different category or any filter change stores null.
        val category =
            draft.category.takeIf {
                it == current.draft.category && draft.matchesFilters(current.draft)
            }
        val updated = draft.copy(category = category)
        // Returning here avoids a redundant store and search.
        if (updated == current.draft) return
        val userQuery = currentQuery
        // Stored under KEY with no query text, otherwise under KEY plus "." plus the text, the
        // same scheme loadDraft reads.
        savedState.store(
            value = Json.encodeToString(
                serializer = SearchDraft.serializer(),
                // NEAR_ME is stored as DEFAULT.
                value = updated.copy(
                    sort = when (val selected = updated.sort) {
                        SearchSort.NEAR_ME -> SearchSort.DEFAULT
                        else -> selected
                    }
                )
            ),
            where = if (userQuery == null) KEY else "$KEY.$userQuery"
        )
        mutableStateOfDraft.value = current.copy(draft = updated)
        // Sort is not passed into toQuery, so a sort-only change takes the else branch and reuses
        // the results.
        if (current.draft.toQuery() != updated.toQuery()) {
            startSearch()
        } else {
            // With no cached Found (still loading or a non-Found result) nothing is re-sorted; a
            // running job reads the new sort from state when it finishes.
            val cached = lastAnswer ?: return
            val latest = state.value
            mutableStateOfDraft.value = latest.copy(
                response = cached.sorted(
                    criteria = updated.sort,
                    origin = latest.origin
                )
            )
        }
    }

    fun loadDraft(key: String?, initial: SearchQuery?): SearchDraft {
        val stored: String? = key.let {
            if (key == null) KEY else "$KEY.$key"
        }.let(savedState::load)
        val loaded = stored
            ?.let { encoded ->
                runCatching {
                    // Malformed or incompatible stored JSON becomes null, so the defaults below
                    // are used.
                    Json.decodeFromString(SearchDraft.serializer(), encoded)
                }.getOrNull()
                    ?.let { draft ->
                        // A stored category is dropped when its filters no longer match the initial query.
                        if (
                            draft.category != null &&
                            initial != null &&
                            !draft.matchesFilters(SearchDraft.fromQuery(initial))
                        ) {
                            draft.copy(category = null)
                        } else {
                            draft
                        }
                    }
            }
        if (loaded != null) return loaded
        // Without a stored draft, an initial query gives a draft sorted by RELEVANCE; otherwise an
        // empty draft takes the query text as its category.
        return if (initial != null) {
            SearchDraft.fromQuery(initial).copy(sort = SearchSort.RELEVANCE)
        } else {
            SearchDraft(category = key)
        }
    }

    private fun startSearch() {
        // Cancelling the previous job keeps an older result from overwriting a newer one.
        search?.cancel()
        val current = state.value
        val criteria = current.draft.toQuery()
        // The key is read once so the one recorded for the freshness check is the one sent to the
        // engine.
        val keyed = keySource() as EquipmentId
        potentialKey = keyed
        potentialWhen = SystemClock.elapsedRealtime()
        // Cleared so updateDraft cannot re-sort the previous query's results while this one loads.
        lastAnswer = null
        mutableStateOfDraft.value = current.copy(
            loading = true,
            response = null
        )
        search = scope.launch {
            val found = useCase.search(criteria, keyed)
            // Stops here if the job was cancelled while the engine ran, before touching state.
            ensureActive()
            // Read again at completion so sort or origin changes made during loading are applied.
            val latest = state.value
            val cached = found as? Found
            lastAnswer = cached
            mutableStateOfDraft.value = latest.copy(
                loading = false,
                response = if (cached != null) {
                    cached.sorted(
                        criteria = latest.draft.sort,
                        origin = latest.origin
                    )
                } else {
                    found
                }
            )
            // Only Found results are reported; other results are shown unsorted and unreported.
            if (cached != null) {
                activity.onEvent(
                    SearchShown(
                        results = cached.direct.size,
                        nearby = cached.nearby.size,
                        hasDate = criteria.day != null,
                        hasTime = criteria.startMinute != null,
                        filters = criteria.filters.size,
                        sort = latest.draft.sort.name
                    )
                )
            }
        }
    }

    // The draft each time the state changes (StateObserverTask reads its category).
    val flowHolder: kotlinx.coroutines.flow.Flow<SearchDraft> get() = state.map { it.draft }

    // The paging and location state SnapshotCollector kind 0 resets: the running search, the next
    // page's token, the last query text, the known location (the sort origin) and the state flow.
    var searchJob: Job?
        get() = search
        set(value) { search = value }
    var nextPageToken: String? = null
    var lastQuery: String?
        get() = currentQuery
        set(value) { currentQuery = value }
    val location: app.geo.GeoPoint? get() = state.value.origin
    val mutableState: MutableStateFlow<SearchState> get() = mutableStateOfDraft

    // A location asked for by a search screen that has none; true until one is known.
    val locationRequested = MutableStateFlow(false)
    fun requestLocation() { locationRequested.value = true }

    // The search's results loaded again for the current draft (the sync module's result loader),
    // and a loaded result stored as the shown results, sorted as startSearch sorts them.
    suspend fun load() = useCase.search(state.value.draft.toQuery(), keySource() as EquipmentId)
    fun applyResult(found: search.result.SearchResult) {
        val latest = state.value
        val cached = found as? Found
        lastAnswer = cached
        mutableStateOfDraft.value = latest.copy(
            loading = false,
            response = cached?.sorted(criteria = latest.draft.sort, origin = latest.origin) ?: found
        )
    }

    private companion object {
        const val KEY = "roomSearchDraft"
        const val QUERY_MAX_AGE_MS = 300_000L
    }
}
