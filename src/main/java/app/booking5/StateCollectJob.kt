/*
 * Collects the owner's view model state, passed through Y1.p_2 and Y1.T_2.e, into a
 * HostFlowCollector with index 1.
 */
package app.booking5

class StateCollectJob(
    private val owner: BookingHostFragment,
) {
    suspend fun run() {
        val viewModel = owner.getViewModel()
        Y1.T_2.e(Y1.p_2(viewModel.state, 6)).collect(HostFlowCollector(owner, 1))
    }
}
