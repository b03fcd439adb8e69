/*
 * LRU cache of decoded bitmaps sized by each bitmap's allocation in bytes, so maxSize is a byte
 * budget.
 */
package app.booking5

import android.util.LruCache

class BitmapCache(
    maxSize: Int,
) : LruCache<ImageKey, DecodedBitmap>(maxSize) {
    public override fun sizeOf(key: ImageKey, value: DecodedBitmap): Int = value.bitmap.allocationByteCount
}
