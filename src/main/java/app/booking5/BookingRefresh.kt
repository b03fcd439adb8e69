/*
 * Collects a flow built from the view-model state, passing each emitted value to a
 * FragmentCollector.
 */
package app.booking5

internal class BookingRefresh(private val viewModel: PrototypeFragment) {
    suspend operator fun invoke() {
        val flow = Y1.T_2.e(Y1.p_2(viewModel.viewModel.state, 14))
        flow.collect(FragmentCollector(viewModel, 15))
    }
}
