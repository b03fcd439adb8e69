/*
 * Turns metro stations into display groups. Each station is keyed by its walk time, or by a shared
 * fallback when it has none. Stations are then grouped by that key, the groups are sorted by walk
 * time, and each group lists its stations' names. withColors swaps line color names for hex codes.
 */
package app.model

import app.geo.MetroStation
import app.geo.MetroStationGroup

/**
 * Maps line color names to hex codes; withColors reads it.
 */
val stationColors = mapOf(
    "red" to "#ee2722",
    "orange" to "#ffa463",
    "lime" to "#a7d92d",
    "blue" to "#2c75c4",
    "violet" to "#9e4cdc",
    "gray" to "#acadaf",
    "green" to "#029a55",
    "brown" to "#ad662a",
    "yellow" to "#e8d711",
    "cyan" to "#00bfff",
)

/** Groups stations by walk time, in ascending order. */
fun groupStations(fallbackIcon: String?, stations: List<MetroStation>): ArrayList<StationGroup> {
    // Stations with neither a walk time nor a fallback are dropped.
    val timed = stations.mapNotNull { station ->
        val icon = station.walkTime ?: fallbackIcon
        icon?.let { icon to station }
    }
    val groups = LinkedHashMap<String, MutableList<MetroStation>>()
    // The LinkedHashMap keeps groups in first-seen order until they are sorted below.
    timed.forEach { (icon, station) ->
        groups.getOrPut(icon) { mutableListOf() } += station
    }
    return groups
        .map { (icon, items) -> MetroStationGroup(icon, items) }
        // By the minutes the walk time starts with ("5 min" before "15 min").
        .sortedBy { it.walkTime.takeWhile(Char::isDigit).toIntOrNull() }
        .mapTo(ArrayList()) { group ->
            StationGroup(group.stations.map { toStationItem(it) }, group.walkTime)
        }
}

/** A station as a group lists it: its name. */
fun toStationItem(station: MetroStation): String = station.name

/** Replaces known line color names with their hex codes, keeps other values as they are. */
fun withColors(station: MetroStation): ShowcaseStation {
    return ShowcaseStation(
        name = station.name,
        lines = station.lines.map { stationColors[it] ?: it },
    )
}
