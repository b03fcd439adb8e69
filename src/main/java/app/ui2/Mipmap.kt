/*
 * The detail levels PhotoSlot shows through LevelBitmapDrawable: the decoded bitmap first, then
 * copies halved in each step, down to the last one that still covers a width x height view (so
 * the least zoomed level never looks blurred). Runs off the main thread.
 */
package app.ui2

import android.graphics.Bitmap

fun mipmap(base: Bitmap, width: Int, height: Int): List<Bitmap> {
  val levels = ArrayList<Bitmap>()
  levels.add(base)
  var last = base
  while (last.width / 2 >= width && last.height / 2 >= height && last.width >= 2 && last.height >= 2) {
    last = Bitmap.createScaledBitmap(last, last.width / 2, last.height / 2, true)
    levels.add(last)
  }
  return levels
}
