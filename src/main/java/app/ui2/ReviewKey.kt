/*
 * A RoomReview as a list item, keyed by its room.
 */
package app.ui2

import app.model.RoomReview

data class ReviewKey(val value: RoomReview) : KeyProvider {
  override fun getKey(): String = "review-${value.room}"

  override fun toString() = "Review(value=$value)"
}
