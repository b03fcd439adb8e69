package app.booking5

// The cart is a StateFlow, so collecting it never returns.
suspend fun observeState(fragment: BookingHostFragment): Nothing =
    fragment.viewModel.flowHolder.cart.collect(BookingHostCollector(fragment, 20))
