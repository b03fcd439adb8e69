/*
 * Groups stateless helpers, all in the companion object, for push-message analytics, view padding,
 * support-chat JSON parsing, input validation, money conversion, ISO timestamps and resource-id
 * lookup. The messaging path starts at exportDeliveryMetrics. It calls isAnalyticsMessage and
 * logToAnalytics, then isBigQueryExportEnabled, and then builds and sends a delivery-metrics
 * payload. logToAnalytics and isBigQueryExportEnabled both return early if the default FirebaseApp
 * is not initialized. bindPaddingToViews captures a view's starting top and bottom padding, and
 * applyPadding adds neighbour heights to those base values. parseMessage relies on getStringValue
 * and readBooleanFlag for lenient field reads, and the only instance member is the abstract write.
 */
package messaging.support

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.account2.MultipartBody
import app.api2.FormatException
import app.model2.AmountError
import app.booking4.LockKey
import app.booking4.ReservationState
import app.cart.Cart
import app.compat.DocumentInput
import app.compat.ImageOnlyInput
import app.compat.PickerInput
import app.content.MultiTypeHolder
import androidx.activity.ComponentActivity
import cart.dto.CartQueryDTO
import app.range.ComparableRange
import app.registration.PageData
import app.sequence.IterableSource
import app.status.ErrorCode
import app.support.FileNameValidator
import app.support.Message2
import app.support.ReportError
import app.support.SupportChatAttachment
import app.ui.AttachLifecycleListener
import app.update.LayoutAttachListener
import app.update.LayoutChangeListener
import app.util.JsonBufferPool
import androidx.core.view.allViews
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.reporting.MessagingClientEvent
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event
import com.google.android.datatransport.ProductData
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import common.Money
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.io.IOException
import java.io.StringReader
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.regex.Pattern

abstract class MessagingUtils {
    companion object {
        /**
         * Copies selected notification extras into a new Bundle under short analytics keys. A null
         * extras is treated as an empty Bundle. Fields that are absent, or empty for the label and
         * channel, are left out instead of being written as empty values.
         */
        fun logToAnalytics(extras: Bundle?, event: String) {
            try {
                // getInstance throws IllegalStateException when the default app was never
                // initialized. That case is logged and the method returns before any bundle is
                // built.
                FirebaseApp.getInstance()
            } catch (e: IllegalStateException) {
                Log.e(
                    "FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip logging event to GA."
                )
                return
            }
            val bundle = (extras ?: Bundle()).let { source ->
                Bundle().apply {
                    source.getString("google.c.a.c_id")?.let { putString("_nmid", it) }
                    source.getString("google.c.a.c_l")?.let { putString("_nmn", it) }
                    source.getString("google.c.a.m_l").takeIf { !it.isNullOrEmpty() }?.let { putString("label", it) }
                    source.getString("google.c.a.m_c").takeIf { !it.isNullOrEmpty() }?.let { putString("message_channel", it) }
                    // The sender is copied only when it is a topic address such as "/topics/news".
                    // Direct sends add no "_nt" entry.
                    source.getString("from")?.takeIf { it.startsWith("/topics/") }?.let { putString("_nt", it) }
                    // The timestamp must fit an Int. A non-numeric or overflowing value is logged
                    // and skipped, and the rest of the bundle is still filled.
                    source.getString("google.c.a.ts")?.let { value ->
                        try { putInt("_nmt", value.toInt()) } catch (e: NumberFormatException) {
                            Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e)
                        }
                    }
                    // The device-time flag is read only when its key is present. Parse failures
                    // are handled like the timestamp's.
                    val useDeviceTime = if (source.containsKey("google.c.a.udt")) source.getString("google.c.a.udt") else null
                    useDeviceTime?.let { value ->
                        try { putInt("_ndt", value.toInt()) } catch (e: NumberFormatException) {
                            Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e)
                        }
                    }
                    val source_ = if (NotificationParams.isNotification(source)) "display" else "data"
                    // The message kind "_nmc" is added only for the "_nr" and "_nf" events. Other
                    // events carry no kind even though it is computed.
                    if ("_nr" == event || "_nf" == event) putString("_nmc", source_)
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Logging to scion event=$event scionPayload=$this")
                    }
                }
            }
            // A registered analytics connector receives the event; only its absence is logged.
            val connector = FirebaseApp.getInstance().get(AnalyticsConnector::class.java)
            if (connector != null) {
                connector.logEvent("fcm", event, bundle)
                return
            }
            Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing")
        }

        /**
         * Both log helpers check isLoggable on the "InstallReferrerClient" tag first, so nothing
         * is emitted below the configured level.
         */
        fun logVerbose(message: String) {
            if (Log.isLoggable("InstallReferrerClient", Log.VERBOSE)) {
                Log.v("InstallReferrerClient", message)
            }
        }

        fun logWarning(message: String) {
            if (Log.isLoggable("InstallReferrerClient", Log.WARN)) {
                Log.w("InstallReferrerClient", message)
            }
        }
		/**
		 * Records a's current top and bottom padding once, before any change. Every later
		 * reapplication then adds the heights of b and c to these fixed bases instead of stacking
		 * on padding it already added.
		 */
		fun bindPaddingToViews(a: View, b: View? = null, c: View? = null) {
		val topDaysAfter = a.paddingTop
        val bottomDaysAfter = a.paddingBottom
		if (a.isAttachedToWindow) {
			// One listener instance is shared by b and c, so the removal below needs that same
			// instance.
			val listener = LayoutChangeListener(a,topDaysAfter,b,bottomDaysAfter,c)
			b?.addOnLayoutChangeListener(listener)
			c?.addOnLayoutChangeListener(listener)
			// Attachment is checked again after registering. If a has detached in between, the
			// listeners come off b and c at once so they do not outlive the view.
			if (!a.isAttachedToWindow) {
				b?.removeOnLayoutChangeListener(listener)
				c?.removeOnLayoutChangeListener(listener)
			} else {
				a.addOnAttachStateChangeListener(AttachLifecycleListener(a,b,listener,
											c,2))
			}
			// Padding is applied right away for an attached view instead of waiting for the next
			// layout pass.
			applyPadding(a,topDaysAfter,b,bottomDaysAfter,c)
			return
		}
		// A detached view only gets an attach-state listener, which receives the captured padding
		// values. No padding is applied now.
		a.addOnAttachStateChangeListener(LayoutAttachListener(a,b,c,a,topDaysAfter,
									bottomDaysAfter))
		}


        /**
         * Accepts only two UTC shapes, chosen by length: 20 characters for the whole-second form
         * and 24 characters for the millisecond form. Any other length throws FormatException
         * before parsing.
         */
        fun parseIsoTimestamp(value: String): Long {
            val pattern = if (value.length == 20) "yyyy-MM-dd'T'HH:mm:ss'Z'" else if (value.length == 24) "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" else throw FormatException()
            val format = SimpleDateFormat(pattern, Locale.ROOT)
            format.timeZone = TimeZone.getTimeZone("UTC")
            // Non-lenient parsing rejects out-of-range fields, such as a 13th month, instead of
            // rolling them into the next year.
            format.isLenient = false
            val position = ParsePosition(0)
            // The parse must consume the whole string, so trailing characters of the same length
            // also throw. The result is epoch milliseconds.
            return (format.parse(value, position)?.takeIf { position.getIndex() == value.length }?.time ?: throw FormatException())
        }

        fun parseHtml(body: String): org.jsoup.nodes.Document = org.jsoup.Jsoup.parseBodyFragment(body)

        fun createPhotoUploadBody(photo: MultiTypeHolder, page: PageData): JsonBufferPool {
            // Builds the JSON in three pieces. Only the prefix and suffix are serialized here, and
            // the raw photo bytes sit between them, to be Base64-encoded when the body is written.
            // The passport number is inserted unquoted.
            val start = "{\"image\":\"data:${photo.secondary as String};base64,".encodeToByteArray()
            val end = "\",\"passportNumber\":${page.passportNumber}}".encodeToByteArray()
            val data = photo.primary as ByteArray
            // length of the photo bytes once Base64-encoded
            val encodedLength = (data.size + 2) / 3 * 4
            return JsonBufferPool(start.size + encodedLength + end.size, MultipartBody(start, data, end))
        }

        /**
         * Trims the input and accepts only ASCII digits, so " 42 " gives 42 and "-5" or "4 2" give
         * null. toIntOrNull also returns null for digit strings past Int.MAX_VALUE, such as
         * "99999999999".
         */
        fun parseDigitsToInteger(text: String): Int? = text.trim().takeIf {
        it.isNotEmpty() && it.all { char -> char in '0'..'9' }}?.toIntOrNull()


        fun validateAmount(data: Int?): AmountError? {
            // The valid range is 100 to 200000 inclusive. For example, 99 gives TOO_SMALL, 100 and
            // 200000 give null, and 200001 gives TOO_LARGE. A null, as parseDigitsToInteger
            // returns for bad input, gives NOT_A_NUMBER.
            return if (data == null) AmountError.NOT_A_NUMBER else if (data < 100) AmountError.TOO_SMALL else if (data > 200000) AmountError.TOO_LARGE else null
        }

        fun validateProblemReport(description: String, b: ArrayList<String>): ReportError? {
            // Checks run in a fixed order and the first failure wins. An empty list reports
            // NOTHING_CHOSEN even when the description is also over 5000 characters. Up to 20
            // entries of at most 500 characters each are allowed.
            return if (b.isEmpty()) ReportError.NOTHING_CHOSEN else if (b.size > 20) ReportError.TOO_MANY_PROBLEMS else if (b.any { it.length > 500 }) ReportError.COMMENT_TOO_LONG else if (description.length > 5000) ReportError.DESCRIPTION_TOO_LONG else null
        }

        fun getServiceIconResId(service: String): Int {
            // Unknown service names fall through to the default resource instead of failing.
            return when (service) {
                "hairdresser" -> 2131690771
                "manicure" -> 2131690772
                "massageroom" -> 2131690773
                "meetingroom" -> 2131690774
                "parking" -> 2131690775
                "pedicure" -> 2131690776
                "beauty" -> 2131690770
                else -> 2131689754
            }
        }

        /**
         * Rounds to whole units with HALF_UP, so 12.5 becomes 13 and 12.49 becomes 12.
         * longValueExact throws ArithmeticException if the rounded value does not fit in a Long.
         */
        fun parseCurrencyAmount(amount: BigDecimal): Money = Money(amount.setScale(0, RoundingMode.HALF_UP).longValueExact())

        fun isAnalyticsMessage(data: Intent?): Boolean {
            // Direct-boot deliveries are never treated as analytics messages. Otherwise the
            // "google.c.a.e" extra must be exactly the string "1".
            return if (data == null) false else if ("com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" == data.action) false else
                data.extras?.getString("google.c.a.e") == "1"
        }

        /**
         * Returns content only for JSON string primitives. A number such as 5, or JSON null,
         * yields null rather than its text, so callers cannot mistake 5 for "5".
         */
        fun getStringValue(json: JsonObject, key: String): String? =
            ((json[key] as? JsonPrimitive)?.takeIf { it != JsonNull && it.isString })?.content

        /**
         * Each cart slot becomes a query DTO whose index is its position in the cart's item list,
         * so order is preserved.
         */
        fun toItemList(order: Cart): ArrayList<CartQueryDTO> {
            return order.items.mapIndexed { index, slot ->
            CartQueryDTO.fromSlot(
                slot.selection,
                slot.place,
                index,
                slot.carPlate,
                slot.equipment
            )} as ArrayList<CartQueryDTO>
        }

        /**
         * Allows only printable ASCII from '!' to '~', which excludes spaces. "abc" passes, while
         * "a b", a blank string, null or any non-ASCII letter throw FormatException.
         */
        fun requireAsciiString(text: String?): String {
            return text?.takeIf { !it.isBlank() && it.all { char -> char in '!'..'~' } } ?: throw FormatException()
        }

        /**
         * True for "true" in any case, or for a number above zero. "2" and "0.5" give true, while
         * "0", "-1", "abc", JSON null (content "null") and a missing value give false.
         */
        fun isEnabled(data: JsonPrimitive?): Boolean {
            return data?.content?.let {it.equals("true", ignoreCase = true) || (it.toBigDecimalOrNull()?.signum() ?: 0) > 0} ?: false
        }

        fun isFlagSet(json: JsonObject, key: String): Boolean {
            return readBooleanFlag(json, key)
        }

        fun parseMessage(json: JsonObject): Message2? {
            // The id must parse as a Long greater than zero. A missing, non-numeric, zero or
            // negative id rejects the whole message with null, as does a missing createdAt.
            val id = (json["id"] as? JsonPrimitive)?.let { it.longOrNull }.takeIf { it?.let {
                it > 0 } ?: false } ?: return null
            val created = (json["createdAt"] as? JsonPrimitive)?.let { it.longOrNull } ?: return null
            // Each attachment is validated on its own and silently dropped if any field is bad, so
            // one bad entry does not reject the message. A missing or non-array "attachments"
            // gives an empty list.
            val atts = (json["attachments"] as? JsonArray)?.let { list -> list.mapNotNull {
                (it as? JsonObject)?.let { att -> val uuid = getStringValue(att, "id")?.let {
                    // An id that is not a valid UUID string makes runCatching yield null, which
                    // drops the attachment instead of throwing.
                    runCatching { UUID.fromString(it) }.getOrNull() }
                    if (uuid == null) null else {
                        val name = getStringValue(att, "name")?.takeIf { FileNameValidator.isAllowedFileName(it) }
                        if (name == null) null else {
                            // The MIME type must be one type/subtype pair of letters, digits, '.',
                            // '+' or '-'. For example, "image/png" passes and "image/png; q=1"
                            // fails.
                            val mType = getStringValue(att, "mimeType")?.takeIf { Pattern.compile("[a-zA-Z0-9.+-]+/[a-zA-Z0-9.+-]+").matcher(it).matches() }
                            // The size must be an Int from 1 to 8388608 inclusive. Zero-byte or
                            // larger attachments are dropped.
                            val size = (att["size"] as? JsonPrimitive)?.let { j -> j.intOrNull }?.takeIf {it in 1..<8388609 }
                            if (mType == null || size == null) null else
                                SupportChatAttachment(uuid, name, mType, size, readBooleanFlag(att, "hasPreview"))
                        }
                    }
                }
            }
        } ?: emptyList()
            // A missing or non-string text becomes an empty string, so attachment-only messages
            // are still returned.
            val met = getStringValue(json, "text") ?: ""
            return Message2(id, met, readBooleanFlag(json, "fromOperator"), created, atts)
        }


        /**
         * Moves the decimal point two places right before rounding HALF_UP. "12.345" becomes
         * 1234.5 and then 1235, and "7" becomes 700. Non-numeric content makes the BigDecimal
         * constructor throw NumberFormatException.
         */
        fun parseCurrencyAmount(amount: JsonPrimitive): Money = Money(
                BigDecimal(amount.content).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact())
		
		/**
		 * The top is b's height plus the bottomDaysAfter base, and is 0 plus the base when b is
		 * null. For example, a 56-pixel b with a base of 8 gives 64. c counts toward the bottom
		 * only while VISIBLE, so a GONE or INVISIBLE c leaves only the end base.
		 */
		fun applyPadding(a: View, bottomDaysAfter: Int, b: View?, end: Int, c: View?) {
		val paddingTop = (b?.height ?: 0) + bottomDaysAfter
        val paddingBottom = (if (c != null && c.visibility == View.VISIBLE) c.height else 0) + end
            a.setPadding(a.paddingLeft, paddingTop, a.paddingRight, paddingBottom)
		}


        fun getStatusIconResId(status: ErrorCode): Int {
          // The when is exhaustive over the enum with no else, so adding a constant stops this
          // from compiling until it is mapped. The same holds for the other status lookups below.
          return when (status) {
              ErrorCode.IN_PROGRESS -> 2131689857
              ErrorCode.CANCELLED -> 2131689755
              ErrorCode.PENDING -> 2131689759
              ErrorCode.CONFIRMED -> 2131689705
          }
        }

        fun getItemStatusResId(state: ReservationState): Int {
            return when (state) {
                ReservationState.UPCOMING -> 2131689856
                ReservationState.ONGOING -> 2131689760
                ReservationState.PAST -> 2131689761
                ReservationState.CANCELED -> 2131689634
            }
        }

        fun createIfEnabled(): FeatureFlags? {
            return if (FeatureFlags.isFeatureEnabled) FeatureFlags() else null
        }

        fun requireNonNullWithMessage(obj: Any?, message: String) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        fun clampToPercent(data: Int?): Int? {
        // Values outside 1..100 are pulled to the nearest bound, so 0 becomes 1 and 150 becomes
        // 100. null passes through unchanged.
        return if (data != null) data.coerceIn(1, 100) else null  }

        /**
         * Decides the export setting in priority order. First, false if FirebaseApp is
         * uninitialized. Next, a stored "export_to_big_query" preference when present. Then the
         * manifest meta-data flag. Otherwise false.
         */
        fun isBigQueryExportEnabled(): Boolean {
            try {
                FirebaseApp.getInstance()
            } catch (e: IllegalStateException) {
                Log.i(
                    "FirebaseMessaging",
                    "FirebaseApp has not being initialized. Device might be in direct boot mode. " + "Skip exporting delivery metrics to Big Query"
                )
                return false
            }
            val app = FirebaseApp.getInstance()
            val context = app.applicationContext
            val prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)

            // A stored preference wins even when it is false, so the manifest value is consulted
            // only if the key was never written.
            if (prefs.contains("export_to_big_query")) {
                return prefs.getBoolean("export_to_big_query", false)
            } else {
                try {
                    val packageManager = context.packageManager
                    if (packageManager != null) {
                        val info = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                        if (info != null && info.metaData != null && info.metaData.containsKey("delivery_metrics_exported_to_big_query_enabled")) {
                            return info.metaData.getBoolean("delivery_metrics_exported_to_big_query_enabled", false)
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }
           return false
        }


        /**
         * Reads a JSON primitive's boolean content first. Otherwise only the integer 1 counts as
         * true, so 1 gives true, while 2, 0, a missing key or a non-primitive give false.
         */
        fun readBooleanFlag(data: JsonObject, key: String): Boolean {
            val value = data[key] as? JsonPrimitive ?: return false
            value.booleanOrNull?.let { return it }
            return value.intOrNull == 1
        }

        /**
         * Always writes the 24-character millisecond UTC form, which is one of the two shapes
         * parseIsoTimestamp accepts.
         */
        fun formatIsoTimestamp(value: Long): String {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(value))
        }

        // The view and all its descendants, depth first (androidx core's View.allViews).
        fun wrapView(view: View): Sequence<View> = view.allViews

        fun createRetryPolicy(retryPolicy: SerialDescriptor): IterableSource {
            return IterableSource(1, retryPolicy)
        }

        /**
         * Runs two independent steps in order. The analytics event "_nr" is logged for analytics
         * messages, then the delivery metrics are exported if enabled. A direct-boot or null
         * intent skips the export.
         */
        fun exportDeliveryMetrics(intent: Intent?) {
            if (isAnalyticsMessage(intent)) {
                logToAnalytics(intent?.extras, "_nr")
            }

            if (intent != null && "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" != intent.action && isBigQueryExportEnabled()) {
                // Without a transport factory the export stops here, after the analytics step has
                // already run.
                val transportFactory = FirebaseMessaging.getTransportFactory()
                if (transportFactory == null) {
                    Log.e("FirebaseMessaging", "TransportFactory is null. Skip exporting message delivery metrics to Big Query")
                    return
                }

                var metrics: MessagingClientEvent? = null
                if (intent != null) {
                    val extras = intent.extras ?: Bundle.EMPTY
                    // TTL accepts an Int extra or a numeric string. A non-numeric string is logged
                    // and becomes 0, as does a missing extra.
                    val ttl = (extras["google.ttl"] as? Int) ?: run {
                        (extras["google.ttl"] as? String)?.let {
                            try {
                                Integer.parseInt(it)
                            } catch (e: NumberFormatException) {
                                Log.w("FirebaseMessaging", "Invalid TTL: $it")
                                0
                            }
                        } ?: 0
                    }

                    var instanceId = extras.getString("google.to")
                    // When "google.to" is absent or empty, the id comes from the FirebaseApp
                    // component lookup. Failures there are rethrown as RuntimeException outside
                    // the send block's catch, so they leave this method.
                    if (TextUtils.isEmpty(instanceId)) {
                        try {
                            val firebaseApp = FirebaseApp.getInstance()
                            instanceId = Tasks.await(
                                firebaseApp.get(FirebaseInstallationsApi::class.java).id
                            )
                        } catch (e: ExecutionException) {
                            throw RuntimeException(e)
                        } catch (e: InterruptedException) {
                            throw RuntimeException(e)
                        }
                    }

                    val packageName = FirebaseApp.getInstance().applicationContext.packageName
                    val messageType = if (NotificationParams.isNotification(extras)) {
                        MessagingClientEvent.MessageType.DISPLAY_NOTIFICATION
                    } else {
                        MessagingClientEvent.MessageType.DATA_MESSAGE
                    }

                    var priorityName = extras.getString("google.delivered_priority")
                    // A delivered priority wins. If it is absent and "google.priority_reduced" is
                    // "1", the level is 2. Otherwise "google.priority" is used, where "high" gives
                    // 1, "normal" gives 2 and anything else gives 0.
                    val priorityLevel = if (priorityName == null && "1" == extras.getString("google.priority_reduced")) {
                        2
                    } else {
                        if (priorityName == null) {
                            priorityName = extras.getString("google.priority")
                        }
                        when (priorityName) {
                            "high" -> 1
                            "normal" -> 2
                            else -> 0
                        }
                    }

                    // Levels map to the values sent as priority: 0 gives 0, 1 gives 10 and 2 gives
                    // 5. A high-priority message therefore reports 10, and a reduced one reports
                    // 5.
                    val priority = when (priorityLevel) {
                        0 -> 0
                        1 -> 10
                        2 -> 5
                        else -> 0
                    }


                    // The message id prefers "google.message_id", then "message_id", then an empty
                    // string. topic keeps "from" only when it is a "/topics/" address.
                    val messageId = extras.getString("google.message_id") ?: (extras.getString("message_id") ?: "")
                    val from = extras.getString("from")
                    val topic = if (from == null) "" else if (from.startsWith("/topics/")) from else ""
                    val collapseKey = extras.getString("collapse_key") ?: ""
                    val analyticsLabel = extras.getString("google.c.a.m_l") ?: ""
                    val composerLabel = extras.getString("google.c.a.c_l") ?: ""
                    // project number: sender id extra, then the configured sender id, then the app id
                    val parsedProjectNumber = run {
                        if (extras.containsKey("google.c.sender.id")) {
                            try {
                                return@run java.lang.Long.parseLong(extras.getString("google.c.sender.id"))
                            } catch (e: NumberFormatException) {
                                Log.w("FirebaseMessaging", "error parsing project number", e)
                            }
                        }
                        val firebaseApp = FirebaseApp.getInstance()
                        val options = firebaseApp.options
                        val gcmSenderId = options.gcmSenderId
                        if (gcmSenderId != null) {
                            try {
                                return@run java.lang.Long.parseLong(gcmSenderId)
                            } catch (e: NumberFormatException) {
                                Log.w("FirebaseMessaging", "error parsing sender ID", e)
                            }
                        }
                        val applicationId = firebaseApp.options.applicationId
                        // Without the "1:" prefix the whole app id must parse as a number. With
                        // it, the second colon-separated part is used, so "1:42:android:x" gives
                        // 42. Any failure yields 0.
                        if (!applicationId.startsWith("1:")) {
                            try {
                                java.lang.Long.parseLong(applicationId)
                            } catch (e: NumberFormatException) {
                                Log.w("FirebaseMessaging", "error parsing app ID", e)
                                0L
                            }
                        } else {
                            val parts = applicationId.split(":")
                            if (parts.size >= 2) {
                                val projectPart = parts[1]
                                if (projectPart.isNotEmpty()) {
                                    try {
                                        java.lang.Long.parseLong(projectPart)
                                    } catch (e: NumberFormatException) {
                                        Log.w("FirebaseMessaging", "error parsing app ID", e)
                                        0L
                                    }
                                } else {
                                    0L
                                }
                            } else {
                                0L
                            }
                        }
                    }

                    // Any value that is not positive, such as -5 from a sender id extra, is
                    // reported as 0.
                    val projectNumber = if (parsedProjectNumber > 0L) parsedProjectNumber else 0L

                    metrics = MessagingClientEvent.newBuilder()
                        .setProjectNumber(projectNumber).setMessageId(messageId).setInstanceId(instanceId)
                        .setMessageType(messageType).setSdkPlatform(MessagingClientEvent.SDKPlatform.ANDROID)
                        .setPackageName(packageName).setCollapseKey(collapseKey).setPriority(priority).setTtl(ttl)
                        .setTopic(topic).setEvent(MessagingClientEvent.Event.MESSAGE_DELIVERED)
                        .setAnalyticsLabel(analyticsLabel).setComposerLabel(composerLabel).build()
                }

                if (metrics != null) {
                    try {
                        val productId = intent.getIntExtra("google.product_id", 111881503)
                        val productData = ProductData.withProductId(productId)
                        val encoding = Encoding.of("proto")
                        val transformer = Transformer<MessagingClientEventExtension, ByteArray> { it.toByteArray() }
                        // The "proto" encoding must be in the factory's supported set. Otherwise
                        // getTransport throws IllegalArgumentException, caught below as a
                        // RuntimeException, and logged.
                        val transport = transportFactory.getTransport(
                            "FCM_CLIENT_EVENT_LOGGING", MessagingClientEventExtension::class.java, encoding, transformer
                        )
                        val payload = MessagingClientEventExtension.newBuilder().setMessagingClientEvent(metrics).build()
                        transport.send(Event.ofData(payload, productData))
                    } catch (e: RuntimeException) {
                        Log.w("FirebaseMessaging", "Failed to send big query analytics payload.", e)
                    }
                }
            }
        }

        /**
         * MATCH_SYSTEM_ONLY restricts resolution to system-installed handlers. Both picker lookups
         * return null when no such activity exists.
         */
        fun findGooglePhotoPicker(activity: ComponentActivity): ResolveInfo? {
            val photoPicker = android.content.Intent("com.google.android.gms.provider.action.PICK_IMAGES")
            return activity.packageManager.resolveActivity(photoPicker, PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY)
        }

        fun findCompatPhotoPicker(activity: ComponentActivity): ResolveInfo? {
            val photoPicker = android.content.Intent("androidx.activity.result.contract.action.PICK_IMAGES")
            return activity.packageManager.resolveActivity(photoPicker, PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY)
        }

        fun getPickerMimeType(input: PickerInput): String? {
            return when (input) {
                is ImageOnlyInput -> "image/*"
                is DocumentInput -> null
            }
        }

        fun createGradientBackground(context: Context): GradientDrawable {
            val color1 = n.b_2.a(context, 2131034117)
            // At font scale 1.5 or above, the five-entry list gives the top-to-bottom gradient
            // more stops than the three-entry list used below that, for example at 1.3.
            val colors = if (context.resources.configuration.fontScale >= 1.5f)
                intArrayOf(0xEB, 0xF9, 0xF9, 0xF9, 0x00)
            else
                intArrayOf(0xEB, 0xDB, 0x00)
            return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors.map { q.a_2.b(color1, it) }.toIntArray())
        }

        fun isPositiveAmount(range: ComparableRange<Money>): Boolean {
            // Returns true only when the range's start compares greater than its endInclusive
            // under compareAmount. An equal start and end gives false.
            return range.start.compareTo(range.endInclusive) > 0
        }

        fun isFeatureEnabled(): Boolean {
            return FeatureFlags.isFeatureEnabled
        }

        fun hasAllowedCharacters(query: String): Boolean {
        // Lowercases with Locale.ROOT and accepts the query if any character is a Latin letter, a
        // digit or a Cyrillic letter. 'ё' is checked on its own because it lies outside the
        // 'а'..'я' range. "!!!" gives false and "Ёж" gives true.
        return query.lowercase(Locale.ROOT).any { it in 'a'..'z' || it in 'а'..'я' || it == 'ё' || it in '0'..'9' }  }

        fun getTitleResId(status: LockKey): Int {
            return when (status) {
                LockKey.HASH -> 2131689702
                LockKey.CHECK -> 2131689704
                LockKey.ENTER -> 2131689703
            }
        }

        /**
         * Removes one byte from the length when flag bit 8 is set, then subtracts the padding. For
         * example, length 10 with that flag and padding 3 gives 9 - 3 = 6. Padding larger than
         * what remains throws IOException.
         */
        fun calculateDataLength(headerLength: Int, flags: Int, padding: Int): Int {
            var headerLength = headerLength
            if ((flags and 8) != 0) {
                headerLength--
            }
            if (padding > headerLength) {
                throw IOException("PROTOCOL_ERROR padding $padding > remaining length $headerLength")
            } else {
                return headerLength - padding
            }
        }
    }

    /**
     * Subclasses write length bytes of data starting at offset, and may throw IOException.
     */
    @Throws(IOException::class)
    abstract fun write(data: ByteArray, offset: Int, length: Int)
}
