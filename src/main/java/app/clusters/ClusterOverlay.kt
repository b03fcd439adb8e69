/*
 * Groups a map's pins into clusters for the map's current zoom. ActionReference kind 20
 * ("updateClusters") compares the map's visible span with the span the clusters were last built
 * for and calls rebuild only when the zoom changed by more than half a step.
 */
package app.clusters

import app.ui2.MapMarkerLayout

interface ClusterOverlay {
    // The map the clusters are drawn on.
    val mapView: MapMarkerLayout

    // The visible span the clusters were last built for; 0 before the first build.
    val lastLatitudeSpan: Double

    // Builds the clusters again for the given visible span and remembers it.
    fun rebuild(latitudeSpan: Double)
}
