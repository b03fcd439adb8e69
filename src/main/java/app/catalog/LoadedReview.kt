/*
 * What saving the user's review gives: LoadedReview with the stored review read back (null when
 * the read-back failed), or InvalidRating when the rating was refused before any call. The review
 * saver names them SummaryFound and SummaryEmpty.
 */
package app.catalog

import app.geo.Review

data class LoadedReview(val review: Review?)

object InvalidRating

typealias SummaryFound = LoadedReview

typealias SummaryEmpty = InvalidRating
