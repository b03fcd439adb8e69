/*
 * Ignores its Unit argument and runs the prototype app's component with the token it holds.
 */
package app.booking5

import place.psycho.prototype.PrototypeApp
import common.AuthToken

internal class RunPrototypeAction(private val app: PrototypeApp, private val token: AuthToken) {

    suspend operator fun invoke(value: Unit) {
        app.component.refreshAll(token)
    }
}
