/*
 * A grab bag of static helpers on the companion object of an abstract view host, grouped by theme
 * rather than by caller. The helpers cover coroutine plumbing (continuation interception, context
 * arithmetic, channel creation, awaiting a producer's close), numeric helpers (progressions,
 * rounding, coercion, radix checks), text and path parsing, Android UI chores (keyboard,
 * edge-to-edge window styling, view tags, typefaces), and app-domain mapping for screens, routes,
 * categories, prices and money. Almost every helper is a pure function of its arguments. The only
 * shared state is the pair of trace reflection fields, which isTraceEnabled fills on first use and
 * reuses afterwards.
 */
package app.coroutine

import A1.g_2
import app.route.Center
import app.route.FavoriteSource
import app.route.Room
import app.navigation.AppRoute
import app.navigation.AppScreen
import androidx.activity.ComponentActivity
import app.geo.Catalog
import app.geo.DailyOffer
import app.geo.HourlyRate
import app.geo.MorningOffer
import app.geo.Photo
import app.geo.PlanVAT
import app.geo.PricingPlan
import app.items.CategoryCard
import app.chart.SearchCategory
import common.DocumentType
import common.Money
import app.booking5.BookingHostFragment
import app.booking5.AppTypefaces
import app.booking5.formatDayMonth
import app.booking5.formatDuration
import app.booking5.Selection
import place.psycho.prototype.PrototypeApp
import place.psycho.prototype.R
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.view.allViews
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import java.io.Closeable
import java.io.File
import java.io.Reader
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted as interceptedByStdlib
import kotlin.coroutines.resume
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Subclasses supply view lookup, a readiness check and query filtering; all other behaviour lives
 * in the companion and needs no instance.
 */
abstract class AppUtils {

    abstract fun findViewById(id: Int): View

    abstract fun isReady(): Boolean

    abstract fun filterByQuery(query: String, list: List<*>): List<*>

    companion object {

        // Holds the value read reflectively from Trace.TRACE_TAG_APP; it is only meaningful once
        // isTagEnabledMethod is non-null, because both are assigned together.
        @JvmField
        var traceTagApp: Long = 0

        // Cached reflective handle for Trace.isTagEnabled. While it is null, isTraceEnabled first
        // tries the direct Trace.isEnabled call; once set, every later call goes through
        // reflection.
        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmStatic
        fun ClassBasedDeclarationContainer.toJavaClass(): Class<*> = jClass

        // Maps a primitive class to its boxed counterpart; for example, the primitive int class
        // gives java.lang.Integer, and void gives Void. Non-primitive classes pass through
        // unchanged. The receiver must be a ClassReference, or the cast throws ClassCastException.
        @JvmStatic
        fun KClass<*>.toWrapperClass(): Class<*> {
            val ownerJavaClass = (this as ClassReference).jClass
            return when (if (ownerJavaClass.isPrimitive) ownerJavaClass.name else "") {
                "int" -> Int::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "boolean" -> Boolean::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "void" -> Void::class.java
                else -> ownerJavaClass
            }
        }

        @JvmStatic
        fun getSupportedSet(): Set<*> {
            return BookingHostFragment.supportedSet
        }

        /** Returns the last element of the progression from [start] towards [end] with the given [step]. */
        @JvmStatic
        fun progressionLastElement(start: Int, end: Int, step: Int): Int {
            // Aligns end down to the last value actually reached from start. For start 0, end 10,
            // step 3: endMod 1 and startMod 0 give diff 1, so the result is 9 (0, 3, 6, 9). For
            // start 1, end 10, step 3, diff is 0 and 10 is returned.
            if (step > 0) {
                if (start < end) {
                    val endRem = end % step
                    // Java % keeps the sign of the dividend, so negative remainders are shifted
                    // into 0 until step before they are compared.
                    val endMod = if (endRem < 0) endRem + step else endRem
                    val startRem = start % step
                    val diff = (endMod - (if (startRem < 0) startRem + step else startRem)) % step
                    return end - (if (diff < 0) diff + step else diff)
                }
            } else {
                // Only a zero step reaches this branch as non-negative; a zero step is rejected
                // here.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // Descending case traced: start 10, end 0, step -3 gives absStep 3, startMod 1,
                // endMod 0 and diff 1, so the result is 1 (10, 7, 4, 1).
                if (start > end) {
                    val absStep = -step
                    val startRem = start % absStep
                    val startMod = if (startRem < 0) startRem + absStep else startRem
                    val endRem = end % absStep
                    val diff = (startMod - (if (endRem < 0) endRem + absStep else endRem)) % absStep
                    return (if (diff < 0) diff + absStep else diff) + end
                }
            }
            // Covers empty progressions (start past end in the step's direction) and start equal
            // to end; both return end unchanged.
            return end
        }

        /** Returns the length of the root prefix of [path] (drive, UNC share or leading separator). */
        @JvmStatic
        fun getRootLength(path: String): Int {
            val separatorChar = File.separatorChar
            val first = path.indexOf(separatorChar, 0)
            // With '/' as the separator: "/usr" gives 1. "//host/share/x" finds the separators at
            // 6 and 12 and gives 13, which covers "//host/share/". "//host" alone gives 1, because
            // no third separator follows the double one.
            if (first == 0) {
                if (path.length > 1 && path[1] == separatorChar) {
                    val next = path.indexOf(separatorChar, 2)
                    if (next >= 0) {
                        val end = path.indexOf(separatorChar, next + 1)
                        if (end >= 0) {
                            return end + 1
                        }
                        return path.length
                    }
                }
                return 1
            }
            // A drive prefix such as "C:/x" yields 3, which includes the separator after the
            // colon.
            if (first > 0 && path[first - 1] == ':') {
                return first + 1
            }
            // A path with no separator but with a colon, such as "C:", counts as entirely root and
            // returns its full length.
            if (first == -1 && path.contains(':')) {
                return path.length
            }
            return 0
        }

        @JvmStatic
        fun ComponentActivity.hideKeyboard() {
            // Does nothing when no view has focus. After hiding the keyboard, focus is cleared so
            // that it does not reopen on the same field.
            val view = currentFocus
            if (view != null) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                view.clearFocus()
            }
        }

        /** Returns the continuation wrapped by the context's dispatcher, caching it on the continuation. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> Continuation<T>.intercepted(): Continuation<T> {
            // Only the one continuation type handled here is intercepted; any other continuation
            // is returned as is. The first computed result is stored on the continuation, so later
            // calls return the same object without looking up the interceptor again.
            val impl = this as? C1.c_2 ?: return this
            // ContinuationImpl keeps the intercepted continuation itself; the interceptor found in
            // the context (a CoroutineDispatcher) wraps it on the first call.
            return impl.interceptedByStdlib() as Continuation<T>
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            // Trace.isEnabled exists only on newer platforms. On older ones the call raises
            // NoSuchMethodError or NoClassDefFoundError, which are swallowed here so that the
            // reflective path below runs instead.
            try {
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (ex: NoSuchMethodError) {
                // falls back to reflection below
            } catch (ex: NoClassDefFoundError) {
                // falls back to reflection below
            }

            try {
                if (isTagEnabledMethod == null) {
                    // The tag value and the method handle are looked up together once, then reused
                    // on every later call through the companion fields.
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown inside isTagEnabled itself is unwrapped and rethrown, either
                // directly if it is a RuntimeException or wrapped in a new one. Lookup and access
                // failures are logged and reported as tracing disabled.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                return false
            }
        }

        // True for exactly five screens: the wallet, its three sub-screens and bank cards.
        @JvmStatic
        fun AppScreen.isWalletType(): Boolean = this == AppScreen.WALLET
                || this == AppScreen.WALLET_TOP_UP
                || this == AppScreen.WALLET_POINTS
                || this == AppScreen.WALLET_HOURS
                || this == AppScreen.BANK_CARDS

        @JvmStatic
        fun isBlankChar(c: Char): Boolean {
            // A character counts as blank if either the Java whitespace test or the Unicode
            // space-separator test accepts it.
            if (c.isWhitespace() || Character.isSpaceChar(c)) return true
            return false
        }

        /** Maps the screen (by ordinal) to its legal document, or null when it has none. */
        @JvmStatic
        fun AppScreen.getLegalDocumentType(): DocumentType? = when (ordinal) {
            // Matching is by enum ordinal rather than by constant, so inserting or reordering
            // AppScreen entries silently changes which screens get which document. Only ordinal 62
            // and ordinals 91 to 99 have a document.
            62 -> DocumentType.SIGN_IN_POLICY
            91 -> DocumentType.RULES
            92 -> DocumentType.ACCESS_TIME
            93 -> DocumentType.AGREEMENT
            94 -> DocumentType.POLICY
            95 -> DocumentType.TARIFFS
            96 -> DocumentType.REQUISITES
            97 -> DocumentType.LONG_TERM
            98 -> DocumentType.COPYRIGHT
            99 -> DocumentType.PSYCALMNESS
            else -> null
        }

        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext =
            if (element.key == key) EmptyCoroutineContext else element

        /** Keeps the digits of [input] and returns a ten-digit number starting with 9, or null. */
        @JvmStatic
        fun normalizePhone(input: String): String? {
            // Every non-digit character is dropped, so "+7 (912) 345-67-89" becomes "79123456789".
            var phone = buildString {
                input.forEach { c ->
                    if (c in '0'..'9') append(c)
                }
            }
            // An 11-digit number whose leading digit is 7 or 8 loses that digit. The example above
            // becomes "9123456789", which passes the check that follows; "89123456789" gives the
            // same result.
            if (phone.length == 11 && phone[0] in "78") {
                phone = phone.drop(1)
            }
            if (phone.length == 10 && phone[0] == '9') {
                return phone
            }

            return null
        }

        @JvmStatic
        fun plus(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext =
            if (context === EmptyCoroutineContext) element
            else context.fold(element, g_2(0))

        @JvmStatic
        fun readText(reader: Reader): String {
            val result = StringWriter()
            val buf = CharArray(DEFAULT_BUFFER_SIZE)
            var read: Int
            // Reads chunks until read returns -1. The whole content is kept in memory, and the
            // reader is left open for the caller to close.
            read = reader.read(buf)

            while (read >= 0) {
                result.write(buf, 0, read)
                read = reader.read(buf)
            }
            return result.toString()
        }

        @JvmStatic
        fun roundDoubleToInt(d: Double): Int {
            if (d.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")

            // Values beyond the Int range are clamped before rounding, so 1e12 gives
            // Int.MAX_VALUE. Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
            if (d > Int.MAX_VALUE) return Int.MAX_VALUE
            if (d < Int.MIN_VALUE) return Int.MIN_VALUE

            return Math.round(d).toInt()
        }

        @JvmStatic
        fun roundToInt(f: Float): Int {
            if (f.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")

            // Math.round on a Float already returns an Int and saturates at the Int bounds, so no
            // explicit clamping is needed here.
            return Math.round(f)
        }

        @JvmStatic
        fun roundToLong(d: Double): Long {
            if (d.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")

            // Math.round on a Double saturates at the Long bounds, and ties round toward positive
            // infinity.
            return Math.round(d)
        }

        /** Formats kopecks as rubles with a no-break space and ₽ symbol, keeping two decimals when needed. */
        @JvmStatic
        fun formatRubles(amountKopecks: Long): String {
            val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
                // Whole-ruble amounts drop the fractional part: 10000 kopecks shows as 100, while
                // 12345 kopecks shows as 123.45 with exactly two decimals. Digit grouping and the
                // decimal separator follow the default locale.
                minimumFractionDigits = if (amountKopecks % 100 == 0L) 0 else 2
                maximumFractionDigits = 2
            }
            // Passing scale 2 reinterprets the kopeck count as rubles exactly, with no
            // floating-point rounding.
            val value = BigDecimal.valueOf(amountKopecks, 2)
            return formatter.format(value) + "\u00A0₽"
        }

        @JvmStatic
        fun validateSlug(slug: String): String? = if (slug.length in 1..128 && slug.all { it.isLetterOrDigit() || it == '-' || it == '_' }) slug else null

        @JvmStatic
        fun buildSelectionTitle(context: Context, selection: Selection): String {
            val locale = Locale.getDefault()
            // The title combines the day-and-month of the selected date with the start-to-end time
            // range, both placed into a localized template.
            val datePart = formatDayMonth(selection.date, locale)
            val timeRange = formatTimeRange(context, selection.start, selection.minutes)
            return context.getString(R.string.offers_book_confirmation_title, datePart, timeRange)
        }

        @JvmStatic
        fun formatTimeRange(context: Context, start: Int, minutes: Int): String {
            val startLabel = formatDuration(start)
            // The end label is start plus minutes; for example, start 600 with minutes 90 formats
            // the values 600 and 690.
            val endLabel = formatDuration(start + minutes)
            return context.getString(R.string.offers_book_time_range, startLabel, endLabel)
        }

        @JvmStatic
        fun withStep(step: Int, range: IntRange): IntProgression {
            if (step <= 0) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            // The step's sign follows the direction of the source range, so withStep(3, 1..10)
            // yields 1, 4, 7, 10. Only positive steps are accepted as input.
            val signedStep = if (range.step <= 0) -step else step
            return IntProgression.fromClosedRange(range.first, range.last, signedStep)
        }

        /** Returns the title string resource for the screen, by ordinal. */
        @JvmStatic
        fun AppScreen.getTitleResId(): Int = when (ordinal) {
            // Matching is by ordinal, so the order of AppScreen entries must stay in step with
            // this table. Ordinals 45 to 47 share one title, and any ordinal above 104 throws
            // NoWhenBranchMatchedException.
            0 -> 2131689852
            1 -> 2131690395
            2 -> 2131690412
            3 -> 2131690183
            4 -> 2131689551
            5 -> 2131690133
            6 -> 2131690830
            7 -> 2131690336
            8 -> 2131690051
            9 -> 2131690504
            10 -> 2131690509
            11 -> 2131690990
            12 -> 2131690424
            13 -> 2131690425
            14 -> 2131690422
            15 -> 2131690443
            16 -> 2131690446
            17 -> 2131690423
            18 -> 2131690449
            19 -> 2131690450
            20 -> 2131690389
            21 -> 2131690399
            22 -> 2131690471
            23 -> 2131690408
            24 -> 2131690442
            25 -> 2131690416
            26 -> 2131690384
            27 -> 2131690451
            28 -> 2131690398
            29 -> 2131690409
            30 -> 2131690410
            31 -> 2131690452
            32 -> 2131690909
            33 -> 2131690396
            34 -> 2131690397
            35 -> 2131690440
            36 -> 2131690419
            37 -> 2131690379
            38 -> 2131690411
            39 -> 2131690378
            40 -> 2131690377
            41 -> 2131690376
            42 -> 2131689944
            43 -> 2131690413
            44 -> 2131689840
            45, 46, 47 -> 2131689816
            48 -> 2131690700
            49 -> 2131690375
            50 -> 2131690393
            51 -> 2131690814
            52 -> 2131690427
            53 -> 2131690441
            54 -> 2131690381
            55 -> 2131690002
            56 -> 2131690382
            57 -> 2131690418
            58 -> 2131690373
            59 -> 2131690420
            60 -> 2131690417
            61 -> 2131690455
            62 -> 2131690456
            63 -> 2131690436
            64 -> 2131690428
            65 -> 2131690466
            66 -> 2131690390
            67 -> 2131690457
            68 -> 2131690467
            69 -> 2131691055
            70 -> 2131690469
            71 -> 2131690468
            72 -> 2131690372
            73 -> 2131690369
            74 -> 2131690391
            75 -> 2131690404
            76 -> 2131690403
            77 -> 2131690435
            78 -> 2131690434
            79 -> 2131690401
            80 -> 2131690402
            81 -> 2131690405
            82 -> 2131690414
            83 -> 2131690400
            84 -> 2131690462
            85 -> 2131690371
            86 -> 2131690465
            87 -> 2131690464
            88 -> 2131690415
            89 -> 2131690438
            90 -> 2131690392
            91 -> 2131690447
            92 -> 2131690367
            93 -> 2131690370
            94 -> 2131690426
            95 -> 2131690463
            96 -> 2131690439
            97 -> 2131690407
            98 -> 2131690388
            99 -> 2131690433
            100 -> 2131690458
            101 -> 2131690406
            102 -> 2131690385
            103 -> 2131690386
            104 -> 2131690472
            else -> throw NoWhenBranchMatchedException()
        }

        @JvmStatic
        fun capitalizeChar(c: Char, locale: Locale): String {
            // When uppercasing expands a character, the first character of the result is kept and
            // the rest is lowercased; for example, 'ß' becomes "SS" and then "Ss". The single
            // excluded character keeps its full uppercase form.
            val s = c.toString().uppercase(locale)
            return if (s.length > 1) {
                if (c != '\u0149') {
                    s[0] + s.substring(1).lowercase(Locale.ROOT)
                } else {
                    s
                }
            } else {
                // handling cases like [dž -> Dž], converting to titlecase
                // instead of uppercase
                if (s == c.toString().uppercase(Locale.ROOT))
                    c.titlecaseChar().toString()
                else
                    s
            }
        }

        @JvmStatic
        fun Int.untilRange(to: Int): IntRange {
            // Returns an empty range when to is Int.MIN_VALUE, because to - 1 would wrap around to
            // Int.MAX_VALUE. Otherwise the end is exclusive: 3.untilRange(6) gives 3..5.
            if (to <= Int.MIN_VALUE) {
                return IntRange.EMPTY
            }
            return IntRange(this, to - 1)
        }

        @JvmStatic
        fun ComponentActivity.applyEdgeToEdge() {
            val lightBgInt = ContextCompat.getColor(this, R.color.edge_to_edge_bg_light)
            val darkBgInt = ContextCompat.getColor(this, R.color.edge_to_edge_bg_dark)

            // The window style is chosen from the night-mode bit of the current configuration:
            // dark bars on the dark colour at night, otherwise light bars over the light and dark
            // colours. androidx applies the same style to the status and navigation bars, picking
            // the implementation for the platform level and adjusting the display cutout mode.
            val style =
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    SystemBarStyle.dark(darkBgInt)
                } else {
                    SystemBarStyle.light(lightBgInt, darkBgInt)
                }
            enableEdgeToEdge(style, style)
        }

        /** Invokes the suspend block with [receiver], wrapping [completion] in a continuation implementation. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <R, T> (suspend R.() -> T).startUninterceptedOrReturn(receiver: R, completion: Continuation<T>): Any? {
            val context = completion.context
            // The wrapper type depends only on whether the completion's context is empty; both
            // wrappers receive the completion.
            val wrapped = if (context === EmptyCoroutineContext) {
                B1.b_2(completion)
            } else {
                B1.c_2(completion, context)
            }
            // The block is called directly as a two-argument function. The result is whatever the
            // block returns, which may be the coroutine suspension marker rather than a T, so
            // callers must check for it.
            return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, wrapped as Continuation<T>)
        }

        /** Creates a channel for the capacity; bit 2 of [mask] selects the default overflow policy. */
        @JvmStatic
        fun <E> createChannel(capacity: Int, onBufferOverflow: BufferOverflow, mask: Int): Channel<E> {
            var overflow = onBufferOverflow
            // When mask includes the value 2, the overflow policy passed in is ignored and SUSPEND
            // is used.
            if ((mask and 2) != 0) {
                overflow = BufferOverflow.SUSPEND
            }
            // kotlinx picks the channel for the capacity: -2 is BUFFERED, -1 is CONFLATED (one
            // slot dropping the oldest; any other overflow policy is rejected), 0 is RENDEZVOUS,
            // Int.MAX_VALUE is UNLIMITED (the policy is ignored) and any other value is an explicit
            // buffer size.
            return Channel(capacity, overflow)
        }

        @JvmStatic
        fun mapToItem(route: AppRoute, catalog: Catalog?): FavoriteSource? {
            // The decision rests on route type ordinals. Ordinal 6 needs a room id and yields
            // Room. Ordinal 17 yields Center, taking placeId from the route or, when that is
            // missing, from the catalog's room lookup. Every other case returns null.
            val ordinal = route.screen.ordinal
            val roomId = route.roomID
            if (ordinal != 6) {
                if (ordinal == 17) {
                    var placeId: Number? = route.placeID
                    // When a route has no placeId, a missing catalog or an unknown room leaves
                    // placeId null, and the method then returns null.
                    if (placeId == null) {
                        placeId = catalog?.getRoomById(roomId)?.placeId
                    }
                    if (placeId != null) {
                        return Center(placeId.toInt())
                    }
                }
            } else if (roomId != null) {
                return Room(roomId)
            }
            return null
        }

        @JvmStatic
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            // A transform always takes precedence, even for null elements.
            if (transform != null) {
                builder.append(transform(element))
                return
            }
            // A null element is appended by StringBuilder as the text "null".
            if (element == null || element is CharSequence) {
                builder.append(element as CharSequence?)
                return
            }
            // A Char is appended as a character rather than as its numeric code.
            if (element is Char) {
                builder.append(element)
                return
            }
            builder.append(element.toString())
        }

        /**
         * Suspends until [scope] is closed, then runs [block]; [block] also runs if the wait fails or is cancelled.
         */
        @JvmStatic
        suspend fun awaitClose2(
            scope: ProducerScope<*>,
            block: () -> Unit
        ) {
            // The caller's own Job must be the producer scope itself; calling from a child
            // coroutine or from another scope throws.
            if (coroutineContext[Job] !== scope) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context")
            }
            try {
                // The coroutine resumes once the scope's close handler fires. Cancellation while
                // waiting also leaves this block, and the finally clause below still runs.
                suspendCancellableCoroutine<Unit> { cont ->
                    scope.invokeOnClose { cont.resume(Unit) }
                }
            } finally {
                block.invoke()
            }
        }

        @JvmStatic
        fun Boolean(boolean: Boolean): Boolean? = boolean

        // Each call constructs a new Integer, so two results for the same value are equal but not
        // identical.
        @JvmStatic
        fun Int(int: Int): Integer = Integer(int)

        @JvmStatic
        fun View.resetTags() {
            // Visits the view itself and all of its descendants. Any view without a holder under
            // the haptic tag gets a new one stored first, so the call after it always has a holder
            // to act on. The holder and its tag are the pooling-container library's own (D.a_2),
            // whose class is not public: the library's call does this walk.
            callPoolingContainerOnRelease()
        }

        /** Drops "metro-" categories and maps the rest to cards. */
        @JvmStatic
        fun toCategoryCards(source: List<SearchCategory>): ArrayList<CategoryCard> {
            val filtered = ArrayList<SearchCategory>()
            for (category in source) {
                // The prefix check is case-sensitive, so "Metro-x" is kept.
                if (!category.key.startsWith("metro-", false)) {
                    filtered.add(category)
                }
            }
            val cards = ArrayList<CategoryCard>(filtered.size)
            for (category in filtered) {
                val imageUrl = category.image
                // A single image URL fills all three Photo fields; categories without a URL get no
                // photo.
                val photo = if (imageUrl != null) Photo(imageUrl, imageUrl, imageUrl) else null
                cards.add(CategoryCard(category.key, category.title, category.description, photo, category.highlight))
            }
            return cards
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts radixes 2 to 36 inclusive; for example, 1 and 37 both throw.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                // With no pending failure, an exception from close propagates normally. If a
                // failure is already pending, the close error is attached to it as suppressed, so
                // the original failure is the one that propagates.
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
            }
        }

        @JvmStatic
        fun coerceAtLeastZero(value: Int): Int = if (value < 0) 0 else value

        @JvmStatic
        fun coerceIn(value: Double, minimum: Double, maximum: Double): Double {
            // An inverted range throws, while equal bounds are allowed and return that bound for
            // every value; for example, coerceIn(5.0, 2.0, 2.0) gives 2.0.
            if (minimum > maximum) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            }
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        @JvmStatic
        fun coerceIn(value: Float, minimum: Float, maximum: Float): Float {
            // Same contract as the Double overload. A NaN value fails both comparisons and is
            // returned unchanged.
            if (minimum > maximum) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            }
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        @JvmStatic
        fun coerceIn(value: Int, minimum: Int, maximum: Int): Int {
            // Same contract as the Double overload; for example, coerceIn(15, 0, 10) gives 10.
            if (minimum > maximum) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            }
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        @JvmStatic
        fun coerceIn(value: Int, range: IntRange): Int {
            // A range such as 5..1 is empty and throws; for a non-empty range, the value is
            // clamped to first and last.
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            }
            if (value < range.first) return range.first
            return if (value > range.last) range.last else value
        }

        @JvmStatic
        fun coerceIn(value: Long, minimum: Long, maximum: Long): Long {
            // Same contract as the Int overload, applied to Long values.
            if (minimum > maximum) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
            }
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) return true
            if (!ignoreCase) return false
            // After comparing uppercase forms, lowercase forms of those uppercase forms are
            // compared too. This catches characters whose uppercase forms differ but whose
            // lowercase forms match.
            val firstUpper = Character.toUpperCase(first)
            val secondUpper = Character.toUpperCase(second)
            return firstUpper == secondUpper || Character.toLowerCase(firstUpper) == Character.toLowerCase(secondUpper)
        }

        /** Applies the plan's multiplier (one when absent) to every price of the plan. */
        @JvmStatic
        fun scalePlan(hourly: List<HourlyRate>, morning: MorningOffer?, daily: List<DailyOffer>, vat: PlanVAT?): PricingPlan {
            // Without VAT data the multiplier is one, so prices keep their amounts but still come
            // back as freshly built objects.
            val multiplier: BigDecimal? = if (vat != null) vat.multiplier else BigDecimal.ONE
            val scaledHourly = ArrayList<HourlyRate>(hourly.size)
            for (rate in hourly) {
                val price = scale(rate.price, multiplier)
                val oldPrice = rate.oldPrice
                val scaledOldPrice = if (oldPrice != null) scale(oldPrice, multiplier) else null
                // Only the price fields are rescaled; the other fields of each hourly rate are
                // copied unchanged.
                scaledHourly.add(rate.copy(price = price, oldPrice = scaledOldPrice))
            }
            val scaledMorning: MorningOffer?
            if (morning != null) {
                val price = morning.price
                val scaledPrice = if (price != null) scale(price, multiplier) else null
                val normalPrice = morning.oldPrice
                val scaledNormalPrice = if (normalPrice != null) scale(normalPrice, multiplier) else null
                // The days, minute bounds and multiplier are carried over unchanged; only the
                // two prices are scaled, and each stays null if it was null.
                scaledMorning = MorningOffer(
                    morning.days,
                    morning.startMinute,
                    morning.endMinute,
                    scaledPrice,
                    scaledNormalPrice,
                    morning.multiplier
                )
            } else {
                scaledMorning = null
            }
            val scaledDaily = ArrayList<DailyOffer>(daily.size)
            for (offer in daily) {
                val price = scale(offer.price, multiplier)
                val oldPrice = offer.oldPrice
                scaledDaily.add(DailyOffer.copyWithPrices(offer, price, if (oldPrice != null) scale(oldPrice, multiplier) else null))
            }
            // The original VAT object is kept in the result, so a later caller can tell which
            // multiplier was applied.
            return PricingPlan(scaledHourly, scaledMorning, scaledDaily, vat)
        }

        @JvmStatic
        fun scale(money: Money, multiplier: BigDecimal?): Money {
            // The multiplier must not be null here; a null value throws NullPointerException
            // before any multiplication takes place.
            return money.times(multiplier!!)
        }

        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            // Returns the element only when its key matches; otherwise it returns null, so the
            // caller can tell the key is absent.
            if (element.key == key) {
                return element
            }
            return null
        }

        @JvmStatic
        fun getAppComponent(view: View): AppTypefaces {
            // The application context must be PrototypeApp, or the cast throws ClassCastException.
            // The typefaces come from its typefaces holder.
            val applicationContext = view.context.applicationContext as PrototypeApp
            return applicationContext.typefaces.value
        }

        // The same three for the first commit's own context (app.coroutine's Element, Key and
        // CoroutineContext), as AbstractElement hands its get, plus and minusKey to them.
        @JvmStatic
        fun getOrNull(element: app.coroutine.Element, key: app.coroutine.Key): app.coroutine.Element? =
            if (element.key == key) element else null

        @JvmStatic
        fun plus(element: app.coroutine.Element, context: app.coroutine.CoroutineContext): app.coroutine.CoroutineContext =
            CombinedContext.combine(element, context)

        @JvmStatic
        fun minusKey(element: app.coroutine.Element, key: app.coroutine.Key): app.coroutine.CoroutineContext =
            if (element.key == key) EmptyContext else element

        // Whether typed text can be sent: it holds more than blanks.
        @JvmStatic
        fun isValid(text: String): Boolean = text.isNotBlank()
    }
}

/** The app's typefaces for this view, as [AppUtils.getAppComponent] gives them. */
fun View.getAppComponent(): AppTypefaces = AppUtils.getAppComponent(this)
