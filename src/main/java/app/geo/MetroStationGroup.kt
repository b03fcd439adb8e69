/*
 * The metro stations near a place that share one walk time (app.model.groupStations builds these
 * before turning them into display groups).
 */
package app.geo

data class MetroStationGroup(val walkTime: String, val stations: List<MetroStation>)
