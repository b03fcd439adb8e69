/*
 * Runs three independent loads in parallel in the caller's scope and combines their results.
 */
package app.container

import app.bookings.dto.OrderApi
import app.fetch.FetchTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Loads the place, the room and, when [enabled], the pricing plan for [request]
 * concurrently and combines the three results.
 */
suspend fun CoroutineScope.combineFetch(
    owner: AppContainer,
    index: Int,
    request: app.equipment.EquipmentId,
    retryCount: Int,
    enabled: Boolean,
    source: OrderApi,
): FetchTypes.CombinedResult {
    val placesDeferred = async {
        owner.settingsService.loadPlace(index, request)
    }
    val roomsDeferred = async {
        owner.settingsService.loadRoom(retryCount, request)
    }
    // When disabled, no pricing request is made and the pricing slot of the result is null.
    val pricingDeferred = async {
        if (enabled) source.getRoomPricingPlan(retryCount, request) else null
    }

    // All three loads start before the first await, so the total wait is roughly the slowest load
    // rather than their sum.
    return FetchTypes.CombinedResult(
        placesDeferred.await(),
        roomsDeferred.await(),
        pricingDeferred.await(),
    )
}
