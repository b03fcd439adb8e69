/*
 * The host of client connections: the handler of the thread its connections are served on, and
 * the connections registered by key. ItemListBinder posts each update to the handler and there
 * hands it to the connection of its key (none registered: nothing happens).
 */
package app.host

import android.os.Handler
import android.os.Looper

class ItemHost(val handler: Handler = Handler(Looper.getMainLooper())) {
    val connections: MutableMap<ConnectionKey, Context2> = HashMap()
}
