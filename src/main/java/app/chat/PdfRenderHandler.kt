/*
 * Renders one PDF page into raw pixels for a requester that talks through Messages. handleMessage
 * takes the source and destination descriptors from the request and, for code 1, opens a
 * PdfRenderer. It then lets renderPage write the bitmap bytes to the destination and the page size
 * and page count to the reply bundle. A reply with code 1 always follows, and an empty bundle in
 * it means nothing was rendered.
 */
package app.chat

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.roundToInt

// A handler used to do the job given in the message
class PdfRenderHandler : Handler.Callback {
    override fun handleMessage(request: Message): Boolean {
        val bundle = Bundle()
        val source = request.data.getParcelable<ParcelFileDescriptor>("source")
        val destination = request.data.getParcelable<ParcelFileDescriptor>("destination")
        try {
            // Both descriptors are closed whatever happens while rendering
            source.use {
                destination.use {
                    // A missing descriptor or any request code other than 1 falls through with an
                    // empty bundle, yet the reply below still goes out.
                    if (source != null && destination != null && request.what == 1) {
                        PdfRenderer(source).use { renderer ->
                            renderPage(request, renderer, destination, bundle)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Clearing drops any keys put before the failure, so the requester never sees partial
            // size data.
            bundle.clear()
        } catch (e: IllegalArgumentException) {
            bundle.clear()
        } catch (e: IllegalStateException) {
            bundle.clear()
        } catch (e: SecurityException) {
            bundle.clear()
        }
        try {
            request.replyTo?.send(Message.obtain(null, 1).apply { data = bundle })
        } catch (e: RemoteException) {
        }
        return true
    }

    /**
     * A method used to render a certain page defined in the message parameter
     * @param message the given request
     * @param renderer the instance of the renderer
     * @param destination the place where the data that belong to the page will be written
     * @param data the reply data receiving the size of the page and the page count
     */
    private fun renderPage(
        message: Message, renderer: PdfRenderer, destination: ParcelFileDescriptor,
        data: Bundle
    ) {
        val index = message.arg1
        if (index < 0 || index >= renderer.pageCount) return
        // Select the correct page by it's index
        renderer.openPage(index).use { page ->
            val maxSize = message.arg2.coerceIn(1, 1440)
            // arg2 bounds the longer side: a 612x792 page with arg2 1000 gives scale 1000/792 ≈
            // 1.263, so width 773 and height 1000; arg2 5000 is capped at 1440 and 0 is raised to
            // 1.
            val scale = maxSize / maxOf(page.width, page.height).toDouble()
            val width = (page.width * scale).roundToInt().coerceIn(1, maxSize)
            val height = (page.height * scale).roundToInt().coerceIn(1, maxSize)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            try {
                // Fill with white color before rendering
                bitmap.eraseColor(WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                // ARGB_8888 uses 4 bytes per pixel, so 773x1000 writes 3,092,000 bytes; the reader
                // needs the width and height from the reply to decode them.
                val buffer = ByteBuffer.allocate(bitmap.byteCount)
                bitmap.copyPixelsToBuffer(buffer)
                ParcelFileDescriptor.AutoCloseOutputStream(destination).use {
                    it.write(buffer.array())
                }
                data.putInt("width", width)
                data.putInt("height", height)
                data.putInt("pageCount", renderer.pageCount)
            } finally {
                bitmap.recycle()
            }
        }
    }
}

private const val WHITE = 0xFFFFFFFF.toInt()
