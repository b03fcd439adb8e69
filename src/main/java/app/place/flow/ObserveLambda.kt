/*
 * Hands block a new instance built over a fresh mutable copy of the source map, then returns that
 * instance.
 */
package app.place.flow

import J.b_2

/**
 * Копирует [s] в новый изменяемый экземпляр, отдаёт его в [block]
 * и возвращает эту копию.
 */
public suspend fun observeLambda(
    s: b_2,
    block: suspend (b_2) -> Unit,
): b_2 {
    val state = s.toMutablePreferences()
    block(state)
    return state
}
