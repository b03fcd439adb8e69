/*
 * Supplies a view model factory from the host's dependencies by index: 0 for home, 1 for booking,
 * and any other value for account.
 */
package app.booking5

internal class ProviderGetter(private val host: MainFragment, private val index: Int) : () -> Any? {
    override operator fun invoke(): Any? {
        return when (index) {
            0 -> this.host.dependencies().homeViewModelFactory()
            1 -> this.host.dependencies().bookingViewModelFactory()
            else -> this.host.dependencies().accountViewModelFactory()
        }
    }
}
