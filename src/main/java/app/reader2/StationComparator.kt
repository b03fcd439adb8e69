/*
 * Acts as a Comparator for two different argument shapes, chosen by kind and enforced by casts.
 */
package app.reader2

import app.geo.MetroStations

/**
 * Kind 0 orders map entries by their Long value; any other kind orders station names by
 * their order in [MetroStations], unknown stations counting as 0.
 */
class StationComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int {
        // Any kind other than 0 casts both arguments to String, so one instance can't compare both
        // shapes.
        when (kind) {
            // compareValues orders null before any Long.
            0 -> return compareValues((a as Map.Entry<*, *>).value as Long?, (b as Map.Entry<*, *>).value as Long?)
            else -> return with(MetroStations) {
                compareValues(
                    stationIndex[(a as String).normalize()]?.order ?: 0,
                    stationIndex[(b as String).normalize()]?.order ?: 0,
                )
            }
        }
    }
}
