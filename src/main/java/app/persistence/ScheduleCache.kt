/*
 * Wraps a single target object and behaves according to it: each method casts target to the type
 * that method needs, so a method works only on an instance built by a constructor that stored that
 * type, and otherwise throws ClassCastException. One role keeps header names and values in a flat
 * list. Another keeps schedule JSON files in a directory: writes go through fileFor and AtomicFile
 * and then prune old files, and reads decode a file, check that it is fresh and delete it when it
 * is not. The other roles forward calls to diff lists, adapters, views, model providers and the
 * profile installer.
 */
package app.persistence

import android.content.Context
import android.os.Build
import android.util.AtomicFile
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.profileinstaller.ProfileInstallReceiver

import app.booking4.Booking
import app.buffer.ProfileCallback
import compat.ViewCompatImpl
import connections.IdlePool
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.geo.Catalog
import diff.DiffLists
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import errors.DataException
import app.api2.ApiRequest
import app.api2.ApiResponse
import app.api2.RequestExecutor
import app.container.AppContainer
import app.api2.DataFetcher
import http.HeaderList
import http.HeaderValidation
import profileinstall.InstallResultListener
import reporting.ErrorSink
import schedule.Lesson
import schedule.RoomInfo
import app.model.ScheduleWindow
import okhttp3.internal.concurrent.TaskRunner
import text.TextInput
import java.util.concurrent.ThreadFactory
import timetable.Timetable
import timetable.TimetableSnapshot
import ui.SyncHost
import util.isFresh
import util.membersOf
import validation.DefaultPolicy
import validation.DefaultStrategy
import validation.DefaultValidator
import validation.Rejected
import validation.Validator
import validation.ValidatorOptions

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.reflect.KClass

class ScheduleCache : InstallResultListener, RequestExecutor {
    // Selects the role this instance plays; target holds the object for that role
    var switch: Int
    /**
     * Set once by the constructor; the only state the methods share.
     */
    val target: Any?

    constructor(i: Int, obj: Any?) {
        this.switch = i
        this.target = obj
    }
    constructor(parent: ScheduleCache, key: ProfileCallback) {
        switch = 12
        this.target = parent
    }
    constructor(i: Int) {
        this.switch = i
        target = when (i) {
            // The third argument true makes the map access-ordered, so iteration runs from the
            // least to the most recently accessed entry.
            14 -> LinkedHashMap<Any, Any>(0, .75f, true)
            16 -> ConcurrentHashMap<Any, Any>(16)
            17 -> IdlePool(TaskRunner.INSTANCE)
            // This is the flat name/value list that the header methods expect: names at even
            // indices, each value right after its name.
            18 -> ArrayList<String>(20)
            21 -> LinkedHashSet<Any>()
            else -> ProfileCallback(13)
        }
    }
    constructor(view: View) {
        switch = 25
        // On API 30 and above the view is wrapped in ViewCompatImpl; older versions get a nested
        // ScheduleCache that holds the view with switch 24.
        target = if (Build.VERSION.SDK_INT >= 30) {
            ViewCompatImpl(24, view).apply {
                this.view = view
            }
        } else {
            ScheduleCache(24, view)
        }
    }
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: CreationExtras) {
        switch = 4
        target = ViewModelProvider(store, factory, defaultCreationExtras)
    }
    /**
     * Delegates with CreationExtras.Empty; the body sets switch to the same 4 the delegate already
     * set.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, CreationExtras.Empty) {
        switch = 4
    }
    constructor(bookings: List<*>) {
        switch = 3
        target = bookings
    }
    constructor(validator: DefaultValidator, options: ValidatorOptions) {
        switch = 13
        val strategy = DefaultStrategy
        val policy = DefaultPolicy
        target = validator
    }
    constructor(threadFactory: ThreadFactory) {
        switch = 19
        // With a core size of 0 and a SynchronousQueue, each task goes to an idle thread or to a
        // new one; idle threads end after 60 seconds.
        target = ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

/**
 * The signed-in transport reached through the login result gets the request first; with no
 * signed-in scope the request goes to the container's plain transport instead.
 */
override suspend fun send(request: ApiRequest): ApiResponse {
    val localRelay = (target as AppContainer).routeApi.login()
    val handler = localRelay?.fetcher?.transport
    if (handler != null) {
        return handler.send(request)
    }
    return (target as AppContainer).catalogLoader.send(request)
}

/**
 * Known codes map to their names and any other code logs an empty message; the code is always
 * passed on to the receiver.
 */
override fun onResultCode(resultCode: Int, anything: Serializable?) {
    val stringBuilder = when(resultCode){
        1 -> "RESULT_INSTALL_SUCCESS"
        2 -> "RESULT_ALREADY_INSTALLED"
        3 -> "RESULT_UNSUPPORTED_ART_VERSION"
        4 -> "RESULT_NOT_WRITABLE"
        5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
        6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
        7 -> "RESULT_IO_EXCEPTION"
        8 -> "RESULT_PARSE_EXCEPTION"
        10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
        11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
        else->""
    }
    // anything is cast to Throwable only on this error branch.
    if (resultCode==6 || resultCode==7 || resultCode==8)
        Log.e("ProfileInstaller",stringBuilder,anything as Throwable?)
    else Log.d("ProfileInstaller", stringBuilder)
    (target as ProfileInstallReceiver).setResultCode(resultCode)
}

override fun logCompressed() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
}

/**
 * Validates before storing, unlike addHeaderLine, which appends without checks.
 */
fun addHeader(name: String, value: String) {
    HeaderValidation.checkName(name)
    HeaderValidation.checkValue(value, name)
    appendHeader(name, value)
}
fun addHeaderLine(headerLine: String) {
    // The search starts at index 1, so a leading colon is not taken as the separator:
    // ":authority:x" gives name ":authority" and value "x", and ":foo" falls to the next branch
    // with name "" and value "foo". An empty line throws from get(0).
    val index = headerLine.indexOf(':', 1)
    if (index != -1) {
        val name = headerLine.substring(0, index)
        val value = headerLine.substring(index + 1)
        appendHeader(name, value)
    } else if (headerLine.get(0) == ':') {
        val value = headerLine.substring(1) // Skip ':'.
        appendHeader("", value) // Empty header name.
    } else {
        appendHeader("", headerLine) // No header name.
    }
}
/**
 * Appends a name/value pair and allows duplicate names; only the value is trimmed, so "Host: a"
 * stores "a".
 */
fun appendHeader(name: String, value: String) {
    val namesAndValues = target as ArrayList<String>
    namesAndValues.add(name)
    namesAndValues.add(value.trim())
}

/**
 * Both items present: the comparator decides. Both null: equal. Exactly one null: throws
 * AssertionError.
 */
fun areContentsEqual(oldPosition: Int, newPosition: Int): Boolean {
    val lists = target as DiffLists
    val previous: Any? = lists.oldItems.get(oldPosition)
    val current: Any? = lists.newItems.get(newPosition)
    if (current != null && previous != null) return (lists.config.diffCallback as DiffUtil.ItemCallback<Any>)
        .areContentsTheSame(previous, current)
    if (previous != null || current != null) throw AssertionError()
    return true
}

/**
 * Unlike areContentsEqual, a single null item returns false instead of throwing.
 */
fun areItemsSame(oldPosition: Int, newPosition: Int): Boolean {
    val lists = target as DiffLists
    val previous: Any? = lists.oldItems.get(oldPosition)
    val current: Any? = lists.newItems.get(newPosition)
    return if (current != null && previous != null) (lists.config.diffCallback as DiffUtil.ItemCallback<Any>)
        .areItemsTheSame(previous, current)
    else previous == null && current == null
}

/**
 * toTypedArray copies the list, so later header edits do not change the built HeaderList.
 */
fun buildHeaders() = HeaderList((target as ArrayList<String>).toTypedArray<String>())

/**
 * roomNr 5 with a window at start 100 over 7 days gives "5-100-7.json"; roomNr -1 with favorites
 * [3, 4] gives "favorites-100-7-3_4.json".
 */
fun fileFor(roomNr: Int, kw: ScheduleWindow, fav: List<*>) = File(target as File,"${if (roomNr == -1) {
    "favorites"
} else {
    roomNr
}}-${kw.start}-${kw.days}${
    if (roomNr == -1) {
        "-${fav.joinToString("_")}"
    } else {
        ""
    }
}.json")

fun provideViewModel(modelClass: KClass<*>): ViewModel {
    val canonicalName = modelClass.qualifiedName
        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    // The model key combines this fixed prefix with the class's qualified name, so each class maps
    // to one model in the store.
    @Suppress("UNCHECKED_CAST")
    return (target as ViewModelProvider).get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", modelClass.java as Class<ViewModel>)
}

/**
 * Returns null when the descriptor has no map or that map lacks the key.
 */
fun getValue(key: ProfileCallback, descriptor: SerialDescriptor): Any? =
    (target as ConcurrentHashMap<SerialDescriptor, Map<ProfileCallback, Any>>)[descriptor]?.get(key)

fun getLastValue(name: String) : String? {
    val namesAndValues = target as ArrayList<String>
    // Scans the names from the last pair back to the first, so the most recently appended match
    // wins: ["A","1","a","2"] gives "2" for "a".
    for (i in namesAndValues.size - 2 downTo 0 step 2) {
        if (name.equals(namesAndValues[i], ignoreCase = true)) {
            return namesAndValues[i + 1]
        }
    }
    return null
}

fun verifyItems(oldPosition: Int, newPosition: Int) {
    val lists = target as DiffLists
    val previous: Any? = lists.oldItems.get(oldPosition)
    val current: Any? = lists.newItems.get(newPosition)
    // Throws AssertionError when either position holds null.
    if (previous == null || current == null) throw AssertionError()
    val callback = lists.config.diffCallback
}

/**
 * A null target does nothing.
 */
fun hideKeyboard() {
    (target as View?)?.let { v ->
        val imm = v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
    }
}

fun requestSync() {
    (target as SyncHost).syncer.sync()
}

fun onRangeInserted(position: Int, count: Int) {
    (target as RecyclerView.Adapter<*>).notifyItemRangeInserted(position, count)
}

fun onRangeRemoved(position: Int, count: Int) {
    (target as RecyclerView.Adapter<*>).notifyItemRangeRemoved(position, count)
}

fun checkPayloadSize(errorSink: ErrorSink, serialized: String) {
    // Because || short-circuits, text longer than 262144 characters is reported without running
    // the validator.
    if (serialized.length > 262144 || (target as Validator)
            .rule.check(TextInput(serialized)) is Rejected)
        errorSink.report()
}

/**
 * Maps each photo route path to the latest end among the active bookings that include it.
 */
fun collectTimes(directory: Catalog?, cutoff: Long): Map<String, Long> = buildMap<String, Long> {
    (target as List<Booking>).filter { booking -> booking.isActiveAt(cutoff) }.forEach { d ->
        val sources = d.photoRoutes
        // A booking with no members falls back to the members of its room in the directory, and to
        // nothing when the directory or room is missing.
        val sourcesOrRoot = sources.takeIf { it.isNotEmpty() }
            ?: directory?.getRoomById(d.roomId)?.let { membersOf(it.slug) }
            ?: emptyList()
        sourcesOrRoot.forEach { s ->
            val id = s.path
            // A first sighting defaults to d.endMillis, so max keeps it; ends of 10 then 15 for one
            // id store 15.
            val t = this[s.path] ?: d.endMillis
            this[id] = Math.max(t, d.endMillis)
        }
    }
}

/**
 * Switch 11 expects a String target and prints it inside angle brackets.
 */
override fun toString() = when(switch){
    11->"<${target as String}>"
    else->super.toString()
}

/**
 * Deletes cache files that are stale, then caps how many remain.
 */
fun deleteStaleFiles(cutoff: Long) {
    val directory = target as File

    val kept = (directory.listFiles()?.filter { f -> f.extension == "json" } ?: emptyList())
        .filter { f ->
            // File names are <room>-<start>-<days>[-<favorites>].json
            val parts = f.nameWithoutExtension.split('-')
            // For "5-100-7.json" the parts are ["5","100","7"], so ScheduleWindow(100, 7) is
            // checked; favorites names parse the same fields. A non-numeric field or a third field
            // outside 1..31 deletes the file.
            val room = parts.getOrNull(1)?.toLongOrNull()
            val kw = parts.getOrNull(2)?.toIntOrNull()
            val keep = room != null && kw != null && kw in 1..31 &&
                ScheduleWindow(room, kw).end > cutoff && isFresh(f.lastModified(), cutoff)
            if (!keep) AtomicFile(f).delete()
            keep
        }
    // If there are still more than 60 files, delete all but the newest 60
    if (kept.size > 60) kept
        .sortedWith(compareByDescending<File> { it.lastModified() })
        .drop(60)
        .forEach { AtomicFile(it).delete() }
}

/**
 * Runs under the same lock as writeCachedSchedule, so a read and its deletes never interleave with
 * a write and its pruning.
 */
@Synchronized
fun readCachedSchedule(roomNr: Int, window: ScheduleWindow, cutoff: Long, favoriteRooms: List<*>): TimetableSnapshot? {
    val file = fileFor(roomNr, window, favoriteRooms)
    val cached: StoredSchedule = try {
        AtomicFile(file).openRead().bufferedReader().use { text ->
            DataFetcher.json.decodeFromString(StoredScheduleSerializer, text.readText())
        }
    } catch (e: FileNotFoundException) {
        // A missing file counts as a cache miss; other IOExceptions propagate.
        return null
    } catch (e: SerializationException) {
        // An undecodable file is deleted so that later reads do not fail on it again.
        AtomicFile(file).delete()
        return null
    }
    // The data must be fresh and the window must end after the cutoff; otherwise the file is
    // deleted.
    if (isFresh(cached.savedAt, cutoff) && window.end > cutoff) {
        val lessons = cached.occupied.map { x -> Lesson(x.start, x.end, x.room) }
        val roomInfo = RoomInfo(cached.parkingGap, cached.roomGap)
        val timetable = Timetable(lessons, roomInfo)
        return TimetableSnapshot(timetable, cached.savedAt)
    } else {
        AtomicFile(file).delete()
        return null
    }
}

@Synchronized
fun writeCachedSchedule(roomNr: Int, window: ScheduleWindow, snapshot: TimetableSnapshot, favoriteRooms: List<*>) {
    val dir = target as File
    if (!dir.isDirectory && !dir.mkdirs())
        throw IOException("Could not create schedule cache")
    val file = fileFor(roomNr, window, favoriteRooms)
    val atomicFile = AtomicFile(file)
    // Entries and additional entries are merged, and duplicates are dropped by equality.
    val lessons = (snapshot.timetable.entries + snapshot.timetable.additionalEntries)
        .distinct()
        .map { lesson -> Occupied(lesson.lessons, lesson.start, lesson.end) }
    val transaction = StoredSchedule(snapshot.time, snapshot.timetable.room.roomNr, snapshot.timetable.room.roomName, lessons)
    val json = DataFetcher.json.encodeToString(StoredScheduleSerializer, transaction).encodeToByteArray()
    val stream = atomicFile.startWrite()
    // failWrite discards the partial write, so the previous file, if any, stays intact.
    try {
        stream.write(json)
        atomicFile.finishWrite(stream)
    } catch (err: IOException) {
        atomicFile.failWrite(stream)
        throw err
    }
    // The file time is set to the snapshot time so that the later freshness and newest-60 checks
    // use the data time rather than the write time; pruning then runs with snapshot.time as the
    // cutoff.
    file.setLastModified(snapshot.time)
    deleteStaleFiles(snapshot.time)
}

@Throws(DataException::class)
fun loadBookings(): ArrayList<Booking> {
    try {
        // A target that is not a BookingTable also ends up as a DataException, since the
        // ClassCastException is caught below.
        return (target as BookingTable)
            .loadAll()
            .mapTo(ArrayList()) { booking ->
                val slot = booking.details.slot
                Booking(
                    id = booking.id,
                    persons = slot.persons,
                    start = slot.start,
                    durationMinutes = ((slot.end - slot.start) / 60_000L).toInt(),
                    roomId = slot.roomId,
                )
            }
    } catch (e: IllegalArgumentException) {
        throw DataException(e)
    } catch (e: ClassCastException) {
        throw DataException(e)
    }
}

fun removeHeader(name: String) {
    var i = 0
    while (true) {
        val namesAndValues = target as ArrayList<String>
        if (i >= namesAndValues.size) {
            return
        }
        if (name.equals(namesAndValues[i], ignoreCase = true)) {
            namesAndValues.removeAt(i) // Name.
            namesAndValues.removeAt(i) // Value.
            // Stepping back by 2 cancels the later += 2, so the pair that moves into index i is
            // checked next.
            i -= 2
        }
        i += 2
    }
}

/**
 * Every case-insensitive match is removed first, so exactly one pair with this name remains, at
 * the end of the list.
 */
fun setHeader(name: String, value: String) {
    HeaderValidation.checkName(name)
    HeaderValidation.checkValue(value, name)
    removeHeader(name)
    appendHeader(name, value)
}

// The wrapped object under the name RepeatBookingLoader reads it by (a cache wrapping another).
val delegate: Any? get() = target
}
