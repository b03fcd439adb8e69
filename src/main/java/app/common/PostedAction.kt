/*
 * A Runnable posted to a view's message queue, the kind choosing what it runs. Kind 7: the metro
 * map page could not be assembled from its assets, so the map view's error action runs.
 */
package app.common

import app.booking6.MetroMapView
import app.sequence.ActionHolder

internal class PostedAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            7 -> ((target as MetroMapView).owner as ActionHolder<*>).invoke()
            else -> throw IllegalArgumentException("PostedAction kind $kind")
        }
    }
}
