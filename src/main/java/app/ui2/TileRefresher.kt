/*
 * Reconciles in-flight tile downloads with the tiles the owning MapMarkerLayout currently needs,
 * then starts HTTP loads for needed tiles that are not cached, not previously failed and not
 * already loading. All state lives on the owner: tileJobs maps keys to running jobs,
 * pendingMarkers holds keys whose load failed, missingTiles is the needed set, and tileCache keeps
 * decoded bitmaps. Each load job removes its own entry from tileJobs, records the result, updates
 * the hint and redraws the tile layer.
 */
package app.ui2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import app.cache.ServerSetting
import app.hotel.cache.TileCache
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

internal class TileRefresher(
    private val owner: MapMarkerLayout,
) {
    suspend fun CoroutineScope.refresh() {
        delay(100)
        val mapState = owner.mapState
        val tileJobs = owner.tileJobs
        val missing = owner.missingTiles
        val pending = owner.pendingMarkers
        val cache = owner.tileCache

        // Cancel requests for tiles that are no longer needed
        for (key in tileJobs.keys.toList()) {
            // Keys are copied with toList first, so removing entries does not disturb iteration
            // over the live key set.
            if (key !in missing) tileJobs.remove(key)?.cancel()
        }
        // Forget failures for tiles that are no longer needed
        pending.retainAll(missing)

        // A failed key stays excluded while it remains needed, so it is retried only after it
        // leaves missingTiles and returns.
        val toLoad = missing.filter { key ->
            cache.get(key) == null && key !in pending && key !in tileJobs
        }

        for (key in toLoad) {
            // Jobs run on owner.scope, not on the receiver scope, so they outlive this refresh
            // call.
            val job = owner.scope.launch {
                val dark = owner.isDarkTheme
                val baseUrl = if (dark)
                    "https://api.mapbox.com/styles/v1/example-user/YOUR_STYLE_ID/tiles/256/{z}/{x}/{y}?access_token=YOUR_MAPBOX_ACCESS_TOKEN"
                else
                    mapState.baseUrl
                // In debug mode each regex match is replaced by its first captured group followed
                // by @2x.
                val template = if (mapState.debug) TileCache.TILE_URL_PATTERN.replace(baseUrl, "$1@2x") else baseUrl
                // For z=3, x=5, y=2 a template ending in {z}/{x}/{y} becomes 3/5/2.
                val urlStr = template
                    .replace("{z}", key.z.toString())
                    .replace("{x}", key.x.toString())
                    .replace("{y}", key.y.toString())

                val req = Request.Builder().url(ServerSetting.resolve(urlStr)).header("User-Agent", mapState.userAgent).build()
                val call = mapState.client.newCall(req)

                // Bridges OkHttp's callback into a suspension. Cancelling the job cancels the
                // call, and the isActive checks keep a cancelled continuation from being resumed.
                // Network errors, non-2xx responses and undecodable bodies all yield null.
                val bmp = suspendCancellableCoroutine<Bitmap?> { cont ->
                    cont.invokeOnCancellation { call.cancel() }
                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            if (cont.isActive) cont.resume(null)
                        }
                        override fun onResponse(call: Call, response: Response) {
                            // use closes the response on both the error and the success path.
                            response.use {
                                if (!response.isSuccessful) {
                                    if (cont.isActive) cont.resume(null)
                                    return
                                }
                                val bitmap = BitmapFactory.decodeStream(response.body?.byteStream())
                                if (cont.isActive) cont.resume(bitmap)
                            }
                        }
                    })
                }

                // A cancelled job throws at the suspension and never gets here; its entry was
                // already removed by the canceller. Removing first lets the last finishing job see
                // an empty map.
                owner.tileJobs.remove(key)
                if (bmp == null) owner.pendingMarkers.add(key)
                else cache.put(key, bmp)

                val rfinished = owner.tileJobs.isEmpty()
                // The hint shows only once all loads are done and none of the needed tiles is cached
                owner.hintView.visibility =
                    if (rfinished && owner.missingTiles.none { cache.get(it) != null }) View.VISIBLE else View.GONE
                owner.tileLayer.invalidate()
            }
            tileJobs[key] = job
        }
    }
}
