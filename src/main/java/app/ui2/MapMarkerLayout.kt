/*
 * The map view of the map screens (MapPanel, PhotoSelectionPanel): a plain canvas-coloured area
 * whose camera is a MapViewport, with one marker view per MapPin placed at the screen point of the
 * pin's location. Drags pan and double taps zoom (MapGestureListener), pinches zoom (ZoomListener);
 * after each change the markers are laid out again. Tapping a marker hands its id to
 * viewportListener. Under the markers, tileLayer (MapCanvasView) draws the raster tiles of the
 * tile source (mapState) that the viewport covers: after each camera change TileCollector lists
 * them in missingTiles and TileRefresher loads the uncached ones on scope into tileCache (decoded
 * bitmaps); hintView says so when none of them could be loaded. Without a tile source the map
 * shows markers only.
 */
package app.ui2

import place.psycho.prototype.R

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.LruCache
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.booking6.ActionClickListener3
import kotlinx.coroutines.CoroutineScope
import app.geo.GeoPoint
import app.hotel.cache.TileCache
import app.hotel.cache.TileKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MapMarkerLayout(
    context: Context,
    tilesCache: TileCache?,
    chatIcons: CoroutineScope?,
    onVisibleCenterChanged: (Int?) -> Any?,
    /**
     * Told the longitude span in degrees that the view shows, after each zoom and resize.
     */
    private val onVisibleZoomChanged: ((Double) -> Unit)? = null,
    /**
     * The closest zoom that fitting the markers may reach, so a single pin is not framed at
     * street level.
     */
    private val maxZoom: Int = 18,
) : FrameLayout(context) {
    private val tileSource: TileCache? = tilesCache
    /**
     * The tile source (URL template, user agent, retina flag, HTTP client); read only by
     * TileRefresher, which runs only when there is one.
     */
    internal val mapState: TileCache get() = tileSource!!
    /**
     * The screen's scope the tile loads run on; a map built without one gets its own, cancelled
     * by release.
     */
    val scope: CoroutineScope = chatIcons ?: MainScope()
    private val ownScope = chatIcons == null
    /**
     * Decoded tiles, the most recently used 64 kept.
     */
    val tileCache = LruCache<TileKey, Bitmap>(64)
    /**
     * The tiles the viewport covers now.
     */
    val missingTiles = LinkedHashSet<TileKey>()
    /**
     * Loads in flight, by tile.
     */
    val tileJobs = HashMap<TileKey, Job>()
    /**
     * Tiles whose load failed while they stayed needed; not retried until they are needed again.
     */
    @JvmField val pendingMarkers = HashSet<TileKey>()
    val isDarkTheme: Boolean
        get() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    val tileLayer = MapCanvasView(context, this)
    /**
     * Shown when loads are done and no needed tile could be had.
     */
    val hintView = TextView(context).apply {
        setText(R.string.error_no_connection)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private val tileRefresher = TileRefresher(this)
    private var tileRefresh: Job? = null
    /**
     * Called with the id of a tapped marker.
     */
    val viewportListener: (Int?) -> Any? = onVisibleCenterChanged
    private val tileSize = 256f * resources.displayMetrics.density
    @JvmField internal val viewport = MapViewport(tileSize)
    /**
     * Fired once per finished zoom gesture.
     */
    @JvmField var onChangeCallback: (() -> Unit)? = { reportVisibleSpan() }
    val scaleDetector = ScaleGestureDetector(context, ZoomListener(0, this))
    private val gestureDetector = GestureDetector(context, MapGestureListener(this))

    @JvmField
    var selectedId: Int? = null
    private var pins: List<MapPin> = emptyList()
    private var highlighted: Set<Int> = emptySet()
    private val markerViews = LinkedHashMap<Int, TextView>()
    // The first set of pins is framed once the view has a size.
    private var framed = false

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.canvas))
        clipChildren = true
        isClickable = true
        addView(tileLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(hintView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Replaces the markers. focusedId becomes the selected pin; pins in highlighted are drawn
     * emphasized as well. With animate the new markers fade in.
     */
    fun setMarkers(pins: List<MapPin>, focusedId: Int?, animate: Boolean, highlighted: Set<Int>) {
        this.pins = pins
        this.selectedId = focusedId
        this.highlighted = highlighted
        markerViews.values.forEach(::removeView)
        markerViews.clear()
        // The selected pin comes first in the children (and so in accessibility order); it is
        // lifted above the others by its elevation.
        pins.sortedBy { it.id != selectedId }.forEach { pin ->
            val marker = TextView(context).apply {
                text = pin.count?.toString() ?: pin.name
                contentDescription = pin.description
                gravity = Gravity.CENTER
                textSize = 13f
                val pad = (6 * resources.displayMetrics.density).toInt()
                setPadding(pad * 2, pad, pad * 2, pad)
                styleMarker(this, pin)
                setOnClickListener(ActionClickListener3(this@MapMarkerLayout, 3, pin))
                if (animate) alpha = 0f
            }
            addView(marker, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // Measured now, so that layoutMarkers below places it by its size before the next layout.
            marker.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            markerViews[pin.id] = marker
            if (animate) marker.animate().alpha(1f).setDuration(200L).start()
        }
        if (!framed && pins.isNotEmpty() && width > 0 && height > 0) fitMarkers()
        layoutMarkers()
    }

    private fun styleMarker(marker: TextView, pin: MapPin) {
        val emphasized = pin.id == selectedId || pin.id in highlighted || pin.cluster
        val density = resources.displayMetrics.density
        marker.background = GradientDrawable().apply {
            cornerRadius = 16 * density
            setColor(ContextCompat.getColor(context, if (emphasized) R.color.accent else R.color.surface))
            // Pins of other providers get an outline instead of a filled accent.
            if (!pin.own) setStroke(density.toInt().coerceAtLeast(1), ContextCompat.getColor(context, R.color.border))
        }
        marker.setTextColor(ContextCompat.getColor(context, if (emphasized) R.color.button_text else R.color.app_text_primary))
        marker.elevation = if (pin.id == selectedId) 6 * density else 2 * density
    }

    /**
     * Places every marker so that its bottom centre sits on the pin's screen point; markers off
     * the view are hidden.
     */
    fun layoutMarkers() {
        for (pin in pins) {
            val marker = markerViews[pin.id] ?: continue
            val point = viewport.toScreen(pin.location)
            val w = marker.measuredWidth.takeIf { it > 0 } ?: marker.width
            val h = marker.measuredHeight.takeIf { it > 0 } ?: marker.height
            marker.translationX = point.x - w / 2f
            marker.translationY = point.y - h
            marker.visibility = if (point.x < -w || point.x > width + w || point.y < 0 || point.y > height + h) View.INVISIBLE else View.VISIBLE
        }
        invalidate()
        updateTiles()
    }

    /**
     * Redraws the cached tiles at the new camera, records the tiles it covers and, with a tile
     * source, (re)starts the debounced refresh that loads the missing ones.
     */
    private fun updateTiles() {
        tileLayer.invalidate()
        if (tileSource == null) return
        missingTiles.clear()
        viewport.drawTiles(TileCollector(this))
        tileRefresh?.cancel()
        tileRefresh = scope.launch { with(tileRefresher) { refresh() } }
    }

    private var loading = false

    /**
     * The map's loading state (ActionInvoker: on while the places load): the hint says that they
     * load; turned off, the hint goes until the tiles' loads show it again.
     */
    fun setLoading(loading: Boolean) {
        if (this.loading == loading) return
        this.loading = loading
        hintView.setText(if (loading) R.string.places_loading else R.string.error_no_connection)
        hintView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Frames all markers, or does nothing without markers or before the first layout.
     */
    fun fitMarkers() {
        if (pins.isEmpty() || width == 0 || height == 0) return
        viewport.fitBounds(pins.map { it.location })
        if (viewport.zoom > maxZoom) viewport.setPosition(doubleArrayOf(viewport.centerX, viewport.centerY, maxZoom.toDouble()))
        framed = true
        layoutMarkers()
        reportVisibleSpan()
    }

    /**
     * Frames the given points as fitMarkers frames the pins (SubmitClickListener kind 0: every
     * found place), no closer than maxZoom; nothing before the first layout. Its caller passes
     * null for the second argument, which nothing reads.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setItems(points: List<GeoPoint>, extra: Any?) {
        if (points.isEmpty() || width == 0 || height == 0) return
        viewport.fitBounds(points)
        if (viewport.zoom > maxZoom) viewport.setPosition(doubleArrayOf(viewport.centerX, viewport.centerY, maxZoom.toDouble()))
        layoutMarkers()
        reportVisibleSpan()
    }

    /**
     * Zooms by factor around the view's centre (the zoom buttons).
     */
    fun zoomBy(factor: Float) {
        viewport.zoomAt(factor, width / 2f, height / 2f)
        layoutMarkers()
        onChangeCallback?.invoke()
    }

    /**
     * Pans the least distance that brings point inside the view, below topInset and above
     * bottomInset pixels from the edges; a band too small for it centres the point in it.
     */
    fun ensureVisible(point: GeoPoint, topInset: Int, bottomInset: Int) {
        if (width == 0 || height == 0) return
        val screen = viewport.toScreen(point)
        val top = topInset.toFloat()
        val bottom = (height - bottomInset).toFloat()
        val dy = when {
            bottom <= top -> (top + bottom) / 2f - screen.y
            screen.y < top -> top - screen.y
            screen.y > bottom -> bottom - screen.y
            else -> 0f
        }
        val dx = when {
            screen.x < 0f -> -screen.x
            screen.x > width -> width - screen.x
            else -> 0f
        }
        if (dx != 0f || dy != 0f) {
            viewport.pan(dx, dy)
            layoutMarkers()
        }
    }

    /**
     * Drops the markers and callbacks when the screen goes away.
     */
    fun release() {
        onChangeCallback = null
        markerViews.values.forEach(::removeView)
        markerViews.clear()
        pins = emptyList()
        tileRefresh?.cancel()
        tileJobs.values.forEach { it.cancel() }
        tileJobs.clear()
        if (ownScope) scope.coroutineContext[Job]?.cancel()
    }

    // The visible span in degrees, as reportVisibleSpan reports it; 0 before the first layout.
    val latitudeSpan: Double
        get() = if (width == 0) 0.0 else width / (tileSize * Math.pow(2.0, viewport.zoom)) * 360.0

    private fun reportVisibleSpan() {
        if (width == 0) return
        // The world is tileSize * 2^zoom pixels wide for 360 degrees.
        onVisibleZoomChanged?.invoke(width / (tileSize * Math.pow(2.0, viewport.zoom)) * 360.0)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewport.viewWidth = w.toFloat()
        viewport.viewHeight = h.toFloat()
        if (!framed) fitMarkers()
        // Markers measured during this layout are placed once it is done.
        post { layoutMarkers() }
        reportVisibleSpan()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = event.pointerCount > 1

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    companion object {
        /**
         * Shows pins with selectedId as the one selected pin.
         */
        @JvmStatic
        fun setMarkersSelected(map: MapMarkerLayout, pins: List<MapPin>, selectedId: Int?) {
            map.setMarkers(pins, selectedId, false, setOfNotNull(selectedId))
        }
    }
}
