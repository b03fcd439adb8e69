/*
 * The map screen's model as PageBinder kind 1 reads it: a ContentState whose content, once the
 * map's data is loaded, is the MapLoaded to draw (its entries and the filter chosen). Until then
 * the content is null and the map shows no clusters.
 */
package app.mapdata

import app.present.ContentState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MapViewModel {
    val stateFlow = MutableStateFlow(ContentState())
    val state: StateFlow<ContentState> = stateFlow.asStateFlow()
}
