/*
 * Hands out the model asked for by its type (ActivityCallback2 returns its target, whatever the
 * type asked for).
 */
package app.lifecycle

import app.types.TypeToken

interface ModelFactory {
    fun asFactory(type: TypeToken): Model
}
