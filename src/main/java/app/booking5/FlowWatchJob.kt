/*
 * Collects changes from the view model's session state into the owner's HostFlowCollector with
 * index 2.
 */
package app.booking5

class FlowWatchJob(
    private val owner: BookingHostFragment,
) {
    suspend fun run() {
        owner.getViewModel()
          .sessionState()
          .changes
          .collect(HostFlowCollector(owner, 2))
    }
}
