package app.booking5

suspend fun BookingHostFragment.overviewLoad() {
    viewModel.overview.loadedState.collect(::renderOverviewLoadState)
}
