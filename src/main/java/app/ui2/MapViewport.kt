/*
 * Holds a map camera as a center in normalized 0..1 world coordinates plus a fractional zoom, and
 * converts between that camera, geographic points and screen pixels. Gestures call pan and zoomAt,
 * fitBounds frames a set of points, and setPosition restores an [x, y, zoom] triple. Horizontal
 * position wraps around the world and vertical position is clamped. viewWidth and viewHeight must
 * be set first, because fitBounds and drawTiles return early on zero sizes.
 */
package app.ui2

import android.graphics.PointF
import app.geo.GeoPoint
import app.hotel.cache.TileKey
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sinh

internal class MapViewport(
	private val tileSize: Float,
) {
	/**
	 * World x, kept in [0, 1) by setPosition and pan.
	 */
	var centerX = 0.5
		private set

	var centerY = 0.5
		private set

	var zoom = 10.0
		private set

	var viewWidth = 0f

	var viewHeight = 0f

	/**
	 * World width in pixels at the current fractional zoom: tileSize 256 at zoom 10 gives 262144.
	 */
	private val worldSize: Double
		get() = tileSize * 2.0.pow(zoom)

	fun setPosition(position: DoubleArray): Boolean {
		if (position.size != 3) {
			return false
		}
		// Rejects NaN and infinite entries; on any rejection the previous camera is left
		// unchanged.
		if (position.any { !abs(it).isFinite() }) {
			return false
		}
		val lat = position[1]
		if (lat !in 0.0 .. 1.0) {
			return false
		}
		if (position[2] !in 3.0 .. 18.0) {
			return false
		}

		// Keeps only the fractional part, so 1.25 and -0.75 both become 0.25.
		centerX = position[0] - floor(position[0])
		centerY = position[1]
		zoom = position[2]
		return true
	}

	fun pan(dx: Float, dy: Float) {
		// Dragging content right moves the center left. floor then wraps x back into [0, 1).
		centerX -= dx / worldSize
		centerX -= floor(centerX)
		centerY = (centerY - dy / worldSize).coerceIn(0.0, 1.0)
	}

	fun zoomAt(factor: Float, focusX: Float, focusY: Float) {
		if (!factor.isFinite() || factor <= 0f) {
			return
		}
		val oldWorld = worldSize
		zoom = (zoom + log2(factor.toDouble())).coerceIn(3.0, 18.0)
		// Shifting the center by the focus offset times this difference keeps the world point
		// under the focus fixed. For example, with tileSize 256, going from zoom 10 to 11 gives
		// 1/524288, so a focus 100 px right of center adds 100/524288 to centerX.
		val invDelta = 1.0 / oldWorld - 1.0 / worldSize
		centerX += (focusX - viewWidth / 2f) * invDelta
		centerY = (centerY + (focusY - viewHeight / 2f) * invDelta).coerceIn(0.0, 1.0)
	}

	fun fitBounds(points: List<GeoPoint>) {
		if (points.isEmpty() || viewWidth <= 0f || viewHeight <= 0f) {
			return
		}
		val origin = lonToX(points.first().longitude)
		// Shift every longitude by whole world widths so that it lies closest to the first point.
		val xs = points.map { point ->
			val value = lonToX(point.longitude)
			round(origin - value) + value
		}
		val minLat = points.minOf(GeoPoint::latitude)
		val maxLat = points.maxOf(GeoPoint::latitude)
		val centerLat = (minLat + maxLat) / 2.0
		val lonSpan = xs.max() - xs.min()
		// The 30 percent padding frames the points, and the 0.01 keeps a single point from giving
		// a zero span. Longitudes 170 and -170 unwrap to a 20 degree span.
		val span = max(maxLat - minLat, lonSpan * 360.0) * 1.3 + 0.01
		centerX = (xs.max() + xs.min()) / 2.0
		centerY = latToY(centerLat)
		val halfSpan = span / 2.0
		val pixelHeightForSpan = latToY(centerLat - halfSpan) - latToY(centerLat + halfSpan)
		// Uses the smaller of the horizontal and vertical fit factors so both axes fit. Dividing
		// by ln2 gives log2, which is then clamped to 3..18.
		zoom = (min(viewWidth / (span / 360.0 * tileSize), viewHeight / (pixelHeightForSpan * tileSize))
			.let { kotlin.math.ln(it) / ln2 }
			.coerceIn(3.0, 18.0))
	}

	fun toScreen(point: GeoPoint): PointF =
		PointF(
			(worldSize * (lonToX(point.longitude).let { value ->
				round(centerX - value) + value
			} - centerX) + viewWidth / 2f).toFloat(),
			(worldSize * (latToY(point.latitude) - centerY) + viewHeight / 2f).toFloat(),
		)

	fun drawTiles(renderer: (TileKey, Float, Float, Float) -> Unit) {
		if (viewWidth == 0f || viewHeight == 0f) {
			return
		}
		// Tiles come from the nearest integer zoom and are scaled, so tileWorldSize stays between
		// about 0.71 and 1.41 times tileSize.
		val zoomIndex = round(zoom).toInt().coerceIn(3, 18)
		val tilesAtZoom = 1 shl zoomIndex
		val tileWorldSize = worldSize / tilesAtZoom.toDouble()
		val leftX = centerX * tilesAtZoom - viewWidth / 2f / tileWorldSize
		val topY = centerY * tilesAtZoom - viewHeight / 2f / tileWorldSize
		val rightX = leftX + viewWidth / tileWorldSize
		val bottomY = topY + viewHeight / tileWorldSize
		val minX = floor(leftX).toInt()
		val maxX = floor(rightX).toInt()
		// Rows are clamped to the world, while columns are not because x wraps.
		val minY = max(0, floor(topY).toInt())
		val maxY = min(tilesAtZoom - 1, floor(bottomY).toInt())
		for (tileY in minY .. maxY) {
			for (tileX in minX .. maxX) {
				renderer(
					TileKey(zoomIndex, ((tileX % tilesAtZoom) + tilesAtZoom) % tilesAtZoom, tileY),
					((tileX - leftX) * tileWorldSize).toFloat(),
					((tileY - topY) * tileWorldSize).toFloat(),
					tileWorldSize.toFloat(),
				)
			}
		}
	}

	companion object {
		private val ln2 = ln(2.0)

		fun lonToX(longitude: Double): Double = (longitude + 180.0) / 360.0

		// Web Mercator projection of a latitude onto the 0..1 world height.
		fun latToY(latitude: Double): Double = (
			0.5 - ln(
				(1.0 + sin(latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180.0)) /
					(1.0 - sin(latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180.0)),
			) / (4.0 * PI)
		)

		/**
		 * Inverse of latToY: y 0 gives about 85.05 degrees and y 0.5 gives 0.
		 */
		fun yToLat(y: Double): Double = (
			atan(
				sinh(PI * (1.0 - 2.0 * y.coerceIn(0.0, 1.0))),
			) * 180.0 / PI
		)
	}
}
