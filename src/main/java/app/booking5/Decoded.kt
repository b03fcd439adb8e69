/*
 * Pairs a decoded bitmap with the Long time value stored as expiresAt.
 */
package app.booking5

import android.graphics.Bitmap

data class DecodedBitmap(
    val bitmap: Bitmap,
    val expiresAt: Long,
)
