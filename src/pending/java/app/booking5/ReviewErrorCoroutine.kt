/*
 * Passes each condition from the review details flow to renderReviewDetailsCondition.
 */
package app.booking5

suspend fun BookingHostFragment.reviewError() {
    viewModel.reviewDetails().condition.collect(::renderReviewDetailsCondition)
}
