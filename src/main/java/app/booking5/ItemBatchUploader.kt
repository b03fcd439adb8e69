/*
 * Prepares the photos picked for one room-problem type: copies at most [mediaCount] of them into
 * the app's cache and hands them back as temporary files (RoomProblemTypesLoader appends them to
 * the type's entry).
 */
package app.booking5

import app.persistence.TempFileHandle

fun interface ItemBatchUploader {
    suspend operator fun invoke(mediaCount: Int): List<TempFileHandle>
}
