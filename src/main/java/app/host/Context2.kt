/* A client connection as its host keeps it: it takes the updates meant for it. */
package app.host

import app.update.Update

fun interface Context2 {
    fun handleUpdate(update: Update?)
}
