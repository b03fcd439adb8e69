package app.booking5

// The cache's state is a StateFlow, so collecting it never returns.
suspend fun observeState(fragment: BookingHostFragment): Nothing =
    fragment.viewModel.cacheController.value.state.collect(BookingHostCollector(fragment, 20))
