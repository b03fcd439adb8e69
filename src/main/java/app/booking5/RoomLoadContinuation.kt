/*
 * Loads a room by id through the app component, passing the AuthToken along.
 */
package app.booking5

import common.AuthToken
import place.psycho.prototype.PrototypeApp

suspend fun PrototypeApp.roomLoadContinuation(source: AuthToken, roomId: Int): Any? {
    return getComponent().load(roomId, source)
}
