/*
 * An availability state holding a tagged holder, printed as Loaded.
 */
package app.booking7

import app.messaging.TaggedHolder

data class LoadedState(val free: TaggedHolder) : Availability {
    // Reported under the state's short name.
    override fun toString(): String = "Loaded(free=$free)"
}
