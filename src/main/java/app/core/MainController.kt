/*
 * A merged class: the container builds it in two roles, and each role fills the two slots in its
 * own way. As the bookings store (AppContainer.bookingsStore): primary is the context (the
 * application), secondary the "bookings.<storeId>" preferences, with the store id and the callback
 * told when the bookings change (ActionHandler kind 0); it keeps the saved copy of the user's
 * bookings (encrypted, as it holds access codes). As the stories gateway (StateHolder,
 * StoriesPresenter): primary is the authenticated fetcher and secondary the reference that reports
 * a shown story; fetchHighlights reads the feed. The class's other members come in with their
 * callers.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.booking4.Booking
import app.persistence.BookingCopy
import app.persistence.BookingCopy2
import app.persistence.BookingCopySerializer
import app.persistence.EncryptedRecordStore
import app.snapshot.SnapshotInput
import story.StoryFeed
import app.billing.BillingStatus
import app.billing.InvoiceViewModel
import app.billing3.BillingLoad
import java.text.DateFormat
import java.util.Date
import place.psycho.prototype.R

class MainController private constructor(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    val storeId: String?,
    val onBookingsChanged: ((Any?) -> Any?)?,
) {
    /** The bookings store role. */
    constructor(
        context: Context,
        prefs: SharedPreferences,
        storeId: String,
        onBookingsChanged: (Any?) -> Any?,
    ) : this(context as Any?, prefs as Any?, storeId, onBookingsChanged)

    /** The stories gateway role. */
    constructor(api: DataFetcher, shownReporter: suspend (Int, Boolean) -> Unit) : this(api as Any?, shownReporter as Any?, null, null)

    val context: Context get() = primary as Context
    val prefs: SharedPreferences get() = secondary as SharedPreferences

    /** The bookings store's saved copy of the user's bookings. */
    private val copyStore by lazy { EncryptedRecordStore(context, prefs, "$storeId.bookings", "bookings-copy", BookingCopySerializer) }

    /**
     * The saved copy without the bookings that have ended by [now] (door windows included); the
     * copy is rewritten when some were dropped. Null when nothing is saved.
     */
    fun pruneExpired(now: Long): SnapshotInput? {
        val copy = copyStore.readRecord<BookingCopy>() ?: return null
        val bookings = copy.bookings.map { it.toBooking() }
        val kept = bookings.filter { it.latestEnd() > now }
        if (kept.size != bookings.size) writeCopy(copy.savedAt, kept)
        return SnapshotInput(copy.savedAt, kept)
    }

    /** Saves [bookings] as the copy fetched at [savedAt] and tells the callback about [changed]. */
    fun persistAndNotify(savedAt: Long, bookings: List<Booking>, changed: List<Booking>) {
        writeCopy(savedAt, bookings)
        onBookingsChanged?.invoke(SnapshotInput(savedAt, changed))
    }

    /**
     * The bookings store role: remembers [at] as the time a copy of booking [id] was last
     * requested from the server (CopyBookingService.requestCopies, TicketAction 1).
     */
    fun markCopied(id: Long, at: Long) = prefs.edit().putLong("copied.$id", at).apply()

    private fun writeCopy(savedAt: Long, bookings: List<Booking>) =
        copyStore.writeRecord(BookingCopy(savedAt, bookings.map { BookingCopy2.fromBooking(it) }))

    /**
     * The stories gateway role: the highlight feed in [language] from the server, decoded as a
     * FeedDTO and turned into the app's StoryFeed; null when the reply carries no data. The path
     * is not named anywhere in the code: /api/stories?lang=<language> is this project's choice.
     */
    suspend fun fetchHighlights(language: String): StoryFeed? {
        val data = (primary as DataFetcher).fetchData(ApiRequest("/api/stories?lang=$language")) ?: return null
        return DataFetcher.lazyValue.decodeFromJsonElement(FeedDTOSerializer, data).toFeedModel()
    }

    /**
     * The bookings store role: a new empty file in the cache's "passport" folder for the camera to
     * write a passport photo into, with its content Uri (provider "<package>.passport-files").
     * Throws IOException when the file can't be created.
     */
    fun createTempGrant(): app.ui.TempUriGrant {
        val dir = java.io.File(context.cacheDir, "passport")
        if (!dir.isDirectory && !dir.mkdirs()) throw java.io.IOException("Can't create $dir")
        val file = java.io.File.createTempFile("page", ".jpg", dir)
        val uri = n.FileUriProvider.forAuthority(context, context.packageName + ".passport-files").uriForFile(file)
        return app.ui.TempUriGrant(this, uri, file)
    }

    /**
     * The passport picker role (loadFileBitmap, decodeUriBitmap): the application the bookings
     * store was built with, as a view model would hand it out.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : android.app.Application> getApplication(): T = context.applicationContext as T

    /**
     * Options for decoding an image of the size in [bounds] with the largest power-of-two sample
     * size that still leaves its longer side at least [maxSide] pixels (1 for smaller images), so
     * prepareImageUpload scales it down from at most twice the size it needs.
     */
    fun computeSampleOptions(bounds: android.graphics.BitmapFactory.Options, maxSide: Int): android.graphics.BitmapFactory.Options {
        val longer = maxOf(bounds.outWidth, bounds.outHeight)
        var sample = 1
        while (longer / (sample * 2) >= maxSide) sample *= 2
        return android.graphics.BitmapFactory.Options().apply { inSampleSize = sample }
    }

    /**
     * A picked photo as it is uploaded: turned upright by its EXIF [orientation], scaled so its
     * longer side is at most UPLOAD_MAX_SIDE pixels, and compressed to JPEG at quality
     * UPLOAD_QUALITY. The work runs off the main thread.
     */
    suspend fun prepareImageUpload(bitmap: android.graphics.Bitmap, orientation: Int): app.ui.CompressedImage =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) {
            val matrix = android.graphics.Matrix()
            when (orientation) {
                android.media.ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                android.media.ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                android.media.ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
                android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
                android.media.ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
                android.media.ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(270f); matrix.postScale(-1f, 1f) }
            }
            val longer = maxOf(bitmap.width, bitmap.height)
            if (longer > UPLOAD_MAX_SIDE) {
                val scale = UPLOAD_MAX_SIDE.toFloat() / longer
                matrix.postScale(scale, scale)
            }
            val scaledBitmap = if (matrix.isIdentity) bitmap
                else android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val out = java.io.ByteArrayOutputStream()
            scaledBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out)
            if (scaledBitmap !== bitmap) scaledBitmap.recycle()
            out.toByteArray()
        }

    /**
     * The upload JPEG of a picked image's [bytes] (readUriBytes): decoded with sampling towards
     * UPLOAD_MAX_SIDE, then as prepareImageUpload makes it; null when the bytes don't decode.
     */
    suspend fun compressJpeg(orientation: Int, bytes: ByteArray): app.ui.CompressedImage? {
        val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size, computeSampleOptions(bounds, UPLOAD_MAX_SIDE))
            ?: return null
        return prepareImageUpload(bitmap, orientation)
    }

    // The billing lists' texts (BookingViewStateMapper), in the bookings store's role, whose
    // primary slot is the application.
    fun getString2(id: Int): String = context.getString(id)

    /**
     * The status line above a billing list: signed out, the list's title with the sign-in button;
     * a failed load, its message with the retry button (offline, or the server's detail); else the
     * load's progress with the empty list's message, when there is one.
     */
    fun buildHeader(load: BillingLoad, signedIn: Boolean, title: Int, empty: Int?): BillingStatus {
        val error = load.error
        return when {
            !signedIn || error?.status == receipts.BillingStatus.SIGNED_OUT -> BillingStatus(false, getString2(title), true, false)
            error != null -> BillingStatus(load.busy,
                if (error.status == receipts.BillingStatus.OFFLINE) getString2(R.string.network_error)
                else error.detail ?: getString2(R.string.profile_error_generic), false, true)
            else -> BillingStatus(load.busy, empty?.let(::getString2), false, false)
        }
    }

    // An invoice's row model: an InvoicesPage holds them as the rows show them.
    fun buildReceiptState(invoice: InvoiceViewModel): InvoiceViewModel = invoice

    companion object {
        /** The upload's preparation on [controller], as the first commit's resumption frame (app.ui.PriceRule) re-enters it. */
        @JvmStatic
        suspend fun prepareImageUpload(controller: MainController, bitmap: android.graphics.Bitmap, orientation: Int): app.ui.CompressedImage =
            controller.prepareImageUpload(bitmap, orientation)

        /** A receipt's number with its date ("№ 42, 12 Mar 2026"), or the number alone. */
        fun formatTitleWithDate(title: String, date: Long?): String =
            date?.let { title + ", " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(it)) } ?: title

        // The longer side of an uploaded photo, and its JPEG quality.
        private const val UPLOAD_MAX_SIDE = 3000
        private const val UPLOAD_QUALITY = 90
    }
}
