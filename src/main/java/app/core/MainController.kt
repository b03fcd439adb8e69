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
}
