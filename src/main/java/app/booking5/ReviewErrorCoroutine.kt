/*
 * Passes each condition from the review details flow (the room's review list state) to
 * renderReviewDetailsCondition.
 */
package app.booking5

suspend fun BookingHostFragment.reviewError() {
    viewModel.reviewDetails().listStateFlow.collect(::renderReviewDetailsCondition)
}
