package app.model

/** Группировка станций по времени. */
public data class StationGroup(val stations: List<String>, val duration: String)
