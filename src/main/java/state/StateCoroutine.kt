/*
 * Acts as a two-argument suspend function whose work is picked by an integer kind fixed at
 * construction. Kind 0 copies missing shared preference entries into DataStore preferences, kind 1
 * filters a server notice, and kind 2 derives a screen target. Kind 3 handles a selection through
 * the view model, and any other kind pairs content with a readiness flag. Both arguments arrive
 * untyped and are cast for each kind, so callers must pass the types that kind expects or the cast
 * throws.
 */
package state

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.booking5.AppState
import app.booking5.AppViewModel
import app.booking5.Checkout
import app.booking5.Selection
import app.booking5.ServerNotice
import app.checkout.ReadyStatus
import app.content.Content
import app.prefs.PrefsSource
import app.sheet.Sheet
import kotlinx.coroutines.flow.update

class StateCoroutine(
    private val kind: Int,
    private val viewModel: AppViewModel? = null,
) : suspend (Any?, Any?) -> Any? {

    /**
     * The no-argument form selects kind 1, the notice filter.
     */
    constructor() : this(1)

    /**
     * Selects kind 3 and supplies the view model that onSelection dereferences.
     */
    constructor(viewModel: AppViewModel) : this(3, viewModel)

    override suspend fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> migrate(first as PrefsSource, second as Preferences)
        1 -> {
            val notice = first as ServerNotice
            // The notice passes through only while no sheet is present, and a non-null sheet turns
            // it into null.
            if (second as Sheet? != null) null else notice
        }
        2 -> target(first as AppState, second as Sheet?)
        3 -> {
            onSelection(second as Selection)
            // Kind 3 always yields Unit, whether or not a checkout was dispatched.
            Unit
        }
        else -> {
            // Any kind outside 0 to 3 lands here, so the flag is true only when the state is
            // neither loading nor saving.
            val content = first as Content
            val state = second as AppState
            Pair(content, !state.loading && !state.saving)
        }
    }

    // Copies the selected shared preferences that are not yet present into the preferences
    private fun migrate(source: PrefsSource, preferences: Preferences): Preferences {
        val existingNames = preferences.asMap().keys.map { it.name }
        val all = source.prefs.all
        // A null key list on the source keeps every entry.
        val wanted = all.filter { (key, _) -> source.keys?.contains(key) ?: true }
        val copied = wanted.mapValues { (_, value) -> if (value is Set<*>) value.toSet() else value }
        // Names already in the preferences are skipped, so existing values are never overwritten.
        val missing = copied.filter { (key, _) -> key !in existingNames }
        val mutable = preferences.toMutablePreferences()
        for ((key, value) in missing) {
            // Values of any other type match no branch and are left out.
            when (value) {
                is Boolean -> mutable[booleanPreferencesKey(key)] = value
                is Float -> mutable[floatPreferencesKey(key)] = value
                is Int -> mutable[intPreferencesKey(key)] = value
                is Long -> mutable[longPreferencesKey(key)] = value
                is String -> mutable[stringPreferencesKey(key)] = value
                is Set<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    mutable[stringSetPreferencesKey(key)] = value as Set<String>
                }
            }
        }
        return mutable.toPreferences()
    }

    private fun target(state: AppState, sheet: Sheet?): Triple<*, Int?, *>? {
        // An open sheet means there is no target.
        if (sheet != null) return null
        val screen = state.navigation.current()
        // Only these screen types carry an id; a missing one falls back to the state's default
        val id: Int? = when (screen.type.ordinal) {
            14 -> screen.groupId ?: state.defaultGroup()?.id ?: return null
            15, 24 -> screen.itemId ?: state.defaultItem()?.id ?: return null
            else -> null
        }
        // Screens of other types produce a Triple with a null id.
        return Triple(screen.type, id, screen.extra)
    }

    private fun onSelection(selection: Selection) {
        // A null view model throws here, and only the AppViewModel constructor supplies one.
        val model = viewModel!!
        // Pending is cleared before the checkout status is read, even when nothing is dispatched.
        model.mutableState.update { it.copy(selection = null) }
        val ready = model.state.value.checkoutStatus() as? ReadyStatus
        // A checkout is sent only when the status is a ReadyStatus, using its order summary id.
        if (ready != null) {
            model.dispatch(Checkout.from(selection, ready.order.summary().id))
        }
    }
}
