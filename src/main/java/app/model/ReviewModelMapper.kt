/*
 * Turns review list state into display models for the reviews screen. toReviewsModel chooses
 * between loading, error and content, and builds each card with the Review.toReviewCard extension.
 * All texts come from Android string resources through string, and failures become messages
 * through warningText. Cards built with preview set to true drop the author, badge, pros, cons,
 * answer and translation notes.
 */
package app.model

import android.content.Context
import app.R
import app.api.ReviewWarning
import app.booking5.DateFormatter
import app.fragment.ResourceUtils
import app.geo.Review
import review.ReviewListState
import java.util.Locale

class ReviewModelMapper(
    val context: Context,
) {
    fun toReviewsModel(state: ReviewListState?): ReviewsModel {
        // A null state means nothing has arrived yet, so only the loading flag is set.
        if (state == null) return ReviewsModel(loading = true)
        val content = state.content
        // Without content, the model stays loading until a failure exists; then it shows the
        // failure's text or the general loading error.
        if (content == null) return ReviewsModel(
            loading = state.failure == null,
            error = state.failure?.let { warningText(it, R.string.app_loadingError) }
        )
        val current = content.current.map { it.toReviewCard(false) }
        val outdated = content.outdated.map { it.toReviewCard(false) }
        // When there are no current reviews, the preview uses outdated ones. For example, 0
        // current and 5 outdated reviews give two outdated preview cards, a count of 5, and an
        // all-reviews label because 5 is more than 2.
        val preview = if (content.current.isEmpty()) content.outdated else content.current
        val previewItems = preview.take(2).map { it.toReviewCard(false) }
        val total = current.size + outdated.size
        return ReviewsModel(
            current = current,
            outdated = outdated,
            preview = previewItems,
            order = state.order,
            count = total,
            showOutdated = outdated.takeIf { it.isNotEmpty() }
                ?.let { string(R.string.app_showOutdatedReviews, it.size) },
            all = total.takeIf { it > previewItems.size }
                ?.let { context.resources.getQuantityString(R.plurals.app_review, total, total) },
            own = state.own?.toReviewCard(true),
            ownAction = when {
                // Signed-out users get no own-review action. Otherwise the action is leave or
                // edit, depending on whether an own review exists.
                !state.signedIn -> null
                state.own == null -> string(R.string.app_leaveAReview)
                else -> string(R.string.app_editReview)
            },
            empty = string(R.string.app_noReviews).takeIf { total == 0 },
        )
    }

    /**
     * The own review is mapped with preview true, so its card keeps only the id, date, stars,
     * rating label and text.
     */
    fun Review.toReviewCard(preview: Boolean): ReviewCardModel {
        return ReviewCardModel(
            id = id,
            author = if (preview) null else author ?: string(R.string.app_anonymousAuthor),
            date = DateFormatter.formatTimestamp(
                date,
                if (ResourceUtils.isLanguage("en")) "MMMM d, yyyy" else "d MMMM yyyy",
                Locale.getDefault(),
            ),
            stars = ratingStars,
            ratingLabel = string(R.string.app_rateStars, ratingStars),
            text = text,
            badge = string(R.string.app_ownerBest).takeIf { !preview && isBest },
            outdated = string(if (rating < 1) R.string.app_olderThanARound else R.string.app_olderThanAYear)
                .takeIf { !preview && isOutdated },
            pros = pros.takeIf { !preview }.orEmpty(),
            cons = cons.takeIf { !preview }.orEmpty(),
            answer = answer.takeIf { !preview },
            textTranslation = string(R.string.app_machineTranslation).takeIf { !preview && isTextMachineTranslated },
            answerTranslation = string(R.string.app_machineTranslation).takeIf { !preview && isAnswerMachineTranslated },
        )
    }

    fun warningText(warning: ReviewWarning, fallback: Int): String {
        warning.text
            ?.takeUnless { it.isBlank() }
            ?.let { return it }
        // Without a usable text, the message is picked by the position of the warning's kind
        val resource = when (warning.kind.ordinal) {
            // Only kind positions 1 and 2 are mapped, so reordering the kind enum changes which
            // message appears.
            1 -> R.string.app_loginForNewReview
            2 -> R.string.app_networkError
            else -> fallback
        }
        return string(resource)
    }

    fun string(resource: Int, vararg args: Any): String = context.getString(resource, *args)
}
