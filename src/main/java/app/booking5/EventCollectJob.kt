/*
 * Feeds every state of the view model's room-problem model to the owner's HostFlowCollector with
 * index 29.
 */
package app.booking5

class EventCollectJob(
    private val owner: BookingHostFragment,
) {
    suspend fun run() {
        owner.getViewModel()
          .problemModel()
          .readState
          .collect(HostFlowCollector(owner, 29))
    }
}
