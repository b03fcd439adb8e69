/*
 * Callback that takes a map result and reopens the map chooser for the selected place, replacing
 * one field of the place with the new value.
 */
package app.booking5

import app.booking6.MapLauncher
import app.geo.GeoPoint
import app.geo.Place
import kotlin.jvm.internal.Ref

class ResultForwarder(
    private val sel: Ref.ObjectRef<Place?>,
    private val chooser: MapLauncher,
    private val mode: Int,
) : Function1<Any?, Unit> {
    // mode 0 receives a picked point, any other mode a typed address
    override fun invoke(p: Any?) {
        when (mode) {
            0 -> {
                val point = p as GeoPoint
                // With no place selected nothing happens; otherwise the stored address is kept and
                // the picked point replaces the location.
                sel.element?.let { chooser.showMapChooser(it.id, it.address, point) }
            }
            else -> {
                val address = p as String
                // The stored location is kept and the typed address replaces the address.
                sel.element?.let { chooser.showMapChooser(it.id, address, it.location) }
            }
        }
    }
}
