/*
 * Feeds every event from the view model's event flow to the owner's HostFlowCollector with index
 * 29.
 */
package app.booking5

class EventCollectJob(
    private val owner: BookingHostFragment,
) {
    suspend fun run() {
        owner.getViewModel()
          .events
          .flow
          .collect(HostFlowCollector(owner, 29))
    }
}
