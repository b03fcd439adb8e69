/*
 * Derives what account and place screens show. Built on a catalog it narrows the places to a
 * selection (filterSelected, items); built on a context it derives the keys screen's UI from the
 * profile state and the load state of simple content screens.
 */
package app.present

import android.content.Context
import app.geo.Catalog
import app.ui.LoadState
import place.psycho.prototype.R

class Presenter private constructor(val catalog: Catalog?, val context: Context?, private val selected: Collection<Int>?) {
    constructor(catalog: Catalog) : this(catalog, null, null)
    constructor(context: Context) : this(null, context, null)

    /** The same catalog narrowed to the given place ids (all places when the ids are empty). */
    fun filterSelected(ids: Collection<Int>): Presenter = Presenter(catalog, context, ids)

    fun items(): List<PlaceItem> {
        val catalog = catalog ?: return emptyList()
        val ids = selected
        return catalog.places
            .filter { ids == null || ids.isEmpty() || it.id in ids }
            .map { PlaceItem(it, catalog.roomsByPlaceId[it.id] ?: emptyList()) }
    }

    /**
     * The load state of a content screen: loading until content or an error exists; a logged-out
     * user gets the sign-in message; an error its message (or errorRes); no content and no error
     * the optional empty text.
     */
    fun loadState(state: ContentState, loggedIn: Boolean, errorRes: Int, emptyRes: Int?): LoadState {
        val context = context!!
        if (!loggedIn) return LoadState(false, context.getString(2131690665), true, false)
        val error = state.error
        if (error != null) {
            val message = error.message?.takeIf { it.isNotBlank() } ?: context.getString(errorRes)
            return LoadState(state.loading, message, false, true)
        }
        if (state.content == null) {
            return if (state.loading) LoadState(true, null, false, false)
            else LoadState(false, emptyRes?.let { context.getString(it) }, false, false)
        }
        return LoadState(state.loading, null, false, false)
    }

    /**
     * The invite screen's state (InviteViewState) from the profile state: the profile's keys still
     * valid now (their expiry as a date, their QR text or else the code) and, apart, the expired
     * ones with the date they expired; verified when the profile is confirmed. Logged out, the sign-in message; a
     * failed load, its detail or the generic profile error; loading while busy with no profile.
     */
    fun profileUi(state: app.account.ProfileState, loggedIn: Boolean): app.booking2.InviteViewState {
        val context = context!!
        val profile = state.profile
        val now = System.currentTimeMillis()
        val dates = java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.getDefault())
        val keys = profile?.keys.orEmpty()
        val (valid, expired) = keys.partition { it.expiresAt == null || it.expiresAt > now }
        val error = state.error
        val loadState = when {
            !loggedIn -> LoadState(false, context.getString(2131690665), true, false)
            error != null -> LoadState(
                state.busy,
                error.detail?.takeIf { it.isNotBlank() } ?: context.getString(R.string.profile_error_generic),
                false,
                profile == null,
            )
            else -> LoadState(state.busy && profile == null, null, false, false)
        }
        return app.booking2.InviteViewState(
            ArrayList(valid.map { key ->
                KeyRow(key.code, key.note, key.expiresAt?.let { dates.format(java.util.Date(it)) }, key.qr ?: key.code)
            }),
            ArrayList(expired.map { key -> app.booking2.ExpiredModel(key.code, dates.format(java.util.Date(key.expiresAt!!))) }),
            loadState,
            profile?.status == app.model2.ProfileStatus.CONFIRMED,
        )
    }
}
