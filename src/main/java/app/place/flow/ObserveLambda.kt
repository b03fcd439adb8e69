/*
 * Hands block a new instance built over a fresh mutable copy of the source map, then returns that
 * instance.
 */
package app.place.flow

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Копирует [s] в новый изменяемый экземпляр, отдаёт его в [block]
 * и возвращает эту копию.
 */
public suspend fun observeLambda(
    s: MutablePreferences,
    block: suspend (MutablePreferences) -> Unit,
): MutablePreferences {
    val state = s.toMutablePreferences()
    block(state)
    return state
}
