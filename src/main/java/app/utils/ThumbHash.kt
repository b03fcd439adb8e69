/*
 * Decodes a photo's inline placeholder hash (the Base64-decoded bytes of Photo.thumbhash, in the
 * ThumbHash layout: a 5-byte header of DC values, scales and the L grid size, an alpha byte when
 * the image has alpha, then 4-bit DCT coefficients) into a small ARGB image (app.zoom.Image) of at
 * most 32 px a side, each channel summed by app.zoom.CoefficientGrid, as the image loader turns it
 * into a Bitmap. Bytes too short for their header give null.
 */
package app.utils

import app.zoom.CoefficientGrid
import app.zoom.Image
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

fun ByteArray.decodeBlurHash(): Image? {
    val hash = this
    if (hash.size < 5) return null
    fun u(i: Int): Int = hash[i].toInt() and 0xFF
    val header24 = u(0) or (u(1) shl 8) or (u(2) shl 16)
    val header16 = u(3) or (u(4) shl 8)
    val lDc = (header24 and 63) / 63.0
    val pDc = ((header24 shr 6) and 63) / 31.5 - 1
    val qDc = ((header24 shr 12) and 63) / 31.5 - 1
    val lScale = ((header24 shr 18) and 31) / 31.0
    val hasAlpha = (header24 shr 23) != 0
    val pScale = ((header16 shr 3) and 63) / 63.0
    val qScale = ((header16 shr 9) and 63) / 63.0
    val isLandscape = (header16 shr 15) != 0
    val lx = max(3, if (isLandscape) (if (hasAlpha) 5 else 7) else header16 and 7)
    val ly = max(3, if (isLandscape) header16 and 7 else (if (hasAlpha) 5 else 7))
    if (hasAlpha && hash.size < 6) return null
    val aDc = if (hasAlpha) (u(5) and 15) / 15.0 else 1.0
    val aScale = if (hasAlpha) (u(5) shr 4) / 15.0 else 0.0

    // The coefficients follow the header, two 4-bit values a byte, low nibble first; saturation
    // (P and Q) is boosted by 1.25 to make up for the quantisation. Each channel's coefficients
    // are laid out row by row in its nx * ny grid (the cells outside the triangle stay 0), as
    // CoefficientGrid reads them, with the channel's DC value as its bias.
    val acStart = if (hasAlpha) 6 else 5
    var acIndex = 0
    fun decodeChannel(nx: Int, ny: Int, dc: Double, scale: Double): CoefficientGrid? {
        val ac = DoubleArray(nx * ny)
        for (cy in 0 until ny) {
            var cx = if (cy > 0) 0 else 1
            while (cx * ny < nx * (ny - cy)) {
                val at = acStart + (acIndex shr 1)
                if (at >= hash.size) return null
                ac[cy * nx + cx] = (((u(at) shr ((acIndex and 1) shl 2)) and 15) / 7.5 - 1) * scale
                acIndex++
                cx++
            }
        }
        return CoefficientGrid(nx, ny, dc, ac)
    }
    val lAc = decodeChannel(lx, ly, lDc, lScale) ?: return null
    val pAc = decodeChannel(3, 3, pDc, pScale * 1.25) ?: return null
    val qAc = decodeChannel(3, 3, qDc, qScale * 1.25) ?: return null
    val aAc = if (hasAlpha) decodeChannel(5, 5, aDc, aScale) ?: return null else null

    // The aspect ratio comes from the L grid's size as stored (before the minimum of 3 above):
    // the longer side is 32 px.
    val rawLx = if (isLandscape) (if (hasAlpha) 5 else 7) else (header16 and 7).coerceAtLeast(1)
    val rawLy = if (isLandscape) (header16 and 7).coerceAtLeast(1) else (if (hasAlpha) 5 else 7)
    val ratio = rawLx.toDouble() / rawLy
    val w = (if (ratio > 1) 32.0 else 32 * ratio).roundToInt().coerceAtLeast(1)
    val h = (if (ratio > 1) 32 / ratio else 32.0).roundToInt().coerceAtLeast(1)
    val pixels = IntArray(w * h)
    val fx = DoubleArray(max(lx, if (hasAlpha) 5 else 3))
    val fy = DoubleArray(max(ly, if (hasAlpha) 5 else 3))
    for (y in 0 until h) {
        for (x in 0 until w) {
            for (cx in fx.indices) fx[cx] = cos(PI / w * (x + 0.5) * cx)
            for (cy in fy.indices) fy[cy] = cos(PI / h * (y + 0.5) * cy)
            val l = lAc.weightedSum(fx, fy)
            val p = pAc.weightedSum(fx, fy)
            val q = qAc.weightedSum(fx, fy)
            val a = aAc?.weightedSum(fx, fy) ?: aDc
            // L, P, Q back to RGB.
            val b = l - 2.0 / 3.0 * p
            val r = (3 * l - b + q) / 2
            val g = r - q
            fun channel(v: Double): Int = (255 * min(1.0, v)).coerceAtLeast(0.0).toInt()
            pixels[y * w + x] = (channel(a) shl 24) or (channel(r) shl 16) or (channel(g) shl 8) or channel(b)
        }
    }
    return Image(w, h, pixels)
}
