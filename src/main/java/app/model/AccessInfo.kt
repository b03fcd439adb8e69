/*
 * Holds how to reach a place: station groups and stations, walk and address notes, way-in details
 * and hours, with toString labelling it Access.
 */
package app.model

import app.booking3.WayInViewModel

data class AccessInfo(
    val groups: ArrayList<StationGroup>,
    val stations: ArrayList<ShowcaseStation>,
    val walk: String?,
    val wayIn: WayInViewModel,
    val addressNote: String?,
    val hours: String,
) {
    override fun toString(): String =
        "Access(groups=$groups, stations=$stations, walk=$walk, wayIn=$wayIn, " +
            "addressNote=$addressNote, hours=$hours)"
}
