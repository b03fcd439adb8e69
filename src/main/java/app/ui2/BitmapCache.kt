/*
 * LRU tile bitmap cache whose size limit counts bytes of bitmap allocation, not entries.
 */
package app.ui2

import android.graphics.Bitmap
import android.util.LruCache
import app.hotel.cache.TileKey

class BitmapCache(size: Int) : LruCache<TileKey, Bitmap>(size) { override fun sizeOf(key: TileKey, value: Bitmap): Int = value.allocationByteCount }
