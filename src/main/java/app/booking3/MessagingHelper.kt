/*
 * Gathers several unrelated helpers behind one class whose behaviour is chosen by the kind code
 * fixed at construction, with all state kept in three untyped slots: primary, tertiary and
 * secondary. Each constructor or companion binder fills the slots in its own order, and each
 * method casts them back to the types its kind stored. Calling a method on an object built for a
 * different kind therefore fails with a ClassCastException. The roles are view binding, HTTP
 * callbacks that resume coroutines, event encoding and sending, push-notification display, topic
 * subscription requests, and mapping bookings and schedule pages to UI models. Apart from the
 * builder setters, only buildCalendarDays writes the slots after construction, using them as a
 * one-entry cache.
 */
package app.booking3

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.drawable.IconCompat
import androidx.viewbinding.ViewBindings
import app.cache.ApiClient
import app.booking5.DateFormatter
import app.booking4.Booking
import app.booking4.ReservationState
import app.bookingui.CalendarDay
import app.bookingui.CalendarKey
import app.bookingui.ColumnHeader
import app.bookingui.ErrorText
import app.bookingui.GridPage
import app.bookingui.GridInfo
import app.bookingui.PageUiState
import app.bookingui.PeopleOption
import app.bookingui.SelectionMarker
import app.bookingui.SlotCell
import app.bookingui.SlotRow
import app.bookingui.SpanItem
import app.geo.Catalog
import app.catalog.PriceTier
import app.catalog.Pricing
import app.grid.BlockedCheckout
import app.grid.PaidCheckout
import app.grid.SingleRoom
import app.grid.SpanState
import app.html.HtmlText
import app.http.ConditionalFetcher
import app.http.DownloadResult
import app.http.FileDownloader
import app.labels.StatusLabels
import app.net.FetchRequest
import app.net.FetchResult
import app.remote.RemoteData
import app.restrictions.RestrictionKind
import app.slots.SlotEdge
import app.slots.SlotState
import app.slots.ViewMode
import app.texts.FailureTexts
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event
import com.google.android.datatransport.Priority
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.gms.tasks.OnCompleteListener
import common.DateUtils
import app.coroutine.AppUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessagingService
import javax.inject.Provider
import kotlinx.coroutines.CancellableContinuation
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import okhttp3.Call
import okhttp3.Response
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

////////////////////////////////////////////////////////////////////////////////
class MessagingHelper :
	n2.j_2, com.google.firebase.inject.Provider<Any>, K2.B_2, OnCompleteListener<Any?> {

	/**
	 * Discriminator that the interface callbacks (b, c, get) switch on. The other methods do not
	 * read it and rely on the caller having used the matching constructor.
	 */
	val kind: Int

	/**
	 * The three slots hold whatever the chosen constructor passed in. Their meaning differs per
	 * kind, so every read is a cast to the type that kind stored.
	 */
	var primary: Any? = null
	var tertiary: Any? = null
	var secondary: Any? = null

	/**
	 * Leaves all slots null. Only callers that fill the slots afterwards, such as the builder path
	 * used by send through setBackendName and direct slot writes, can use this form.
	 */
	constructor(kind: Int) {
		this.kind = kind
	}

	/**
	 * Stores its arguments in the order primary, tertiary, secondary, which matches the argument
	 * order.
	 */
	constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
		this.kind = kind
		primary = first
		tertiary = second
		secondary = third
	}

	/**
	 * Same as the four-argument form but rotated: the third argument goes to primary, the first to
	 * tertiary and the second to secondary. The flag is only there to select this overload.
	 */
	constructor(first: Any?, second: Any?, third: Any?, kind: Int, flag: Boolean) {
		this.kind = kind
		primary = third
		tertiary = first
		secondary = second
	}

	//////////////////////////////////////////////////////////////////////////////

	constructor(http: app.auth.AuthInterceptor, deviceId: String, installationsTokenResult: String?) {
		// Kind 17 is the load() role: primary must be the authenticating interceptor, and the two strings sit in
		// tertiary and secondary for the RemoteData built from this object.
		kind = 17
		this.primary = http
		this.tertiary = deviceId
		this.secondary = installationsTokenResult
	}

	/**
	 * Kind 4 keeps content, progress and extra. The layout argument is not stored.
	 */
	constructor(layout: LinearLayout, content: LinearLayout, progress: ProgressBar, extra: androidx.viewbinding.ViewBinding) {
		kind = 4
		primary = content
		tertiary = progress
		secondary = extra
	}

	/**
	 * Kind 0 is the toBookingUi role: primary holds the catalog (may be null), tertiary the day
	 * format and secondary the time format.
	 */
	constructor(locale: Locale, catalog: Catalog?) {
		kind = 0
		primary = catalog
		// Day-of-week date pattern; English puts the month before the day
		val format: DateFormat = SimpleDateFormat(
			if (locale.language == "en") "EEE, MMMM d" else "EEE, d MMMM",
			locale,
		)
		// Both formats take their calendar from DateUtils.calendarAt(0L), so toBookingUi renders dates
		// with that calendar's settings rather than the format's default calendar.
		format.calendar = DateUtils.calendarAt(0L)
		tertiary = format
		// Locale.ROOT keeps the "H:mm" hour digits locale-independent, for example 9:05 or 14:30.
		val format1: DateFormat = SimpleDateFormat("H:mm", Locale.ROOT)
		format1.calendar = DateUtils.calendarAt(0L)
		secondary = format1
	}

	/**
	 * Kind 11 is the send() role. The fourth slot value, runtime, goes to secondary, and the
	 * unused third argument is not kept.
	 */
	constructor(transportContext: TransportContext, encoding: Encoding, unused: Transformer<*, *>, runtime: TransportRuntime) {
		kind = 11
		primary = transportContext
		tertiary = encoding
		secondary = runtime
	}

	/**
	 * Kind 1 is the toPageUiState role. tertiary starts null, so it never equals a CalendarKey and
	 * the first buildCalendarDays call always computes; the empty list is the initial cached
	 * value.
	 */
	constructor(context: Context) {
		kind = 1
		primary = context
		secondary = emptyList<CalendarDay>()
	}

	/**
	 * Static binders look up child views by resource ID and wrap them with the four-argument
	 * constructor. A missing view raises NullPointerException naming the resource.
	 */
	companion object {

		/** Request codes for the notifications' PendingIntents, one new code each. */
		private val notificationRequestCodes = java.util.concurrent.atomic.AtomicInteger(SystemClock.elapsedRealtime().toInt())

		////////////////////////////////////////////////////////////////////////////
		// awaitResult(task): T
		@JvmStatic
		@Throws(IOException::class)
		fun awaitResult(task: Task<*>): Any? =
			try {
				// ExecutionException, InterruptedException and TimeoutException from this call are
				// all turned into IOException below, so callers only handle IOException and
				// RuntimeException.
				kotlin.jvm.internal.l_2.i(task, 30L)
			} catch (error: ExecutionException) {
				// Unwraps the task's failure: IOException and RuntimeException causes are rethrown
				// as they are, and any other cause, including a null one, is wrapped in a new
				// IOException.
				when (val cause: Throwable? = error.cause) {
					is IOException -> throw cause
					is RuntimeException -> throw cause
					else -> throw IOException(error)
				}
			} catch (e: InterruptedException) {
				// Interruption and timeout both become the same SERVICE_NOT_AVAILABLE message, so
				// callers cannot tell them apart by message.
				throw IOException("SERVICE_NOT_AVAILABLE", e)
			} catch (e: TimeoutException) {
				throw IOException("SERVICE_NOT_AVAILABLE", e)
			}

		@JvmStatic
		fun bindWithMessage(view: View): MessagingHelper {
			// id always holds the ID of the view currently being looked up, so when a lookup fails
			// the exception names that first missing view.
			var id = 2131297213
			val button = ViewBindings.findChildViewById<Button>(view, 2131297213)
			if (button != null) {
				id = 2131297214
				val button1 = ViewBindings.findChildViewById<Button>(view, 2131297214)
				if (button1 != null) {
					id = 2131297215
					val message = ViewBindings.findChildViewById<TextView>(view, 2131297215)
					if (message != null) {
						// The cast result is discarded, but it still fails with ClassCastException
						// if the root is not a LinearLayout.
						view as LinearLayout
						// Kind 3 via the plain constructor: primary is the first button, tertiary
						// the second button and secondary the message text.
						return MessagingHelper(button, button1, message, 3)
					}
				}
			}
			val resourceName = view.resources.getResourceName(id)
			throw NullPointerException("Missing required view with ID: $resourceName")
		}

		@JvmStatic
		fun bindTwoButtons(view: View): MessagingHelper {
			var id = 2131297251
			val button = ViewBindings.findChildViewById<Button>(view, 2131297251)
			if (button != null) {
				id = 2131297262
				val button1 = ViewBindings.findChildViewById<Button>(view, 2131297262)
				if (button1 != null) {
					// Kind 6: primary is the root layout, tertiary the first button and secondary
					// the second button.
					return MessagingHelper(view as LinearLayout, button, button1, 6)
				}
			}
			val resourceName = view.resources.getResourceName(id)
			throw NullPointerException("Missing required view with ID: $resourceName")
		}

		@JvmStatic
		fun formatDate(time: Long, pattern: String): String =
			DateFormatter.formatTimestamp(time, pattern, Locale.getDefault())

		/**
		 * Inflates without a parent, so the returned root must be attached by the caller. Kind 2
		 * puts the FrameLayout in primary, which is what root() returns.
		 */
		@JvmStatic
		fun inflateLoading(inflater: LayoutInflater): MessagingHelper {
			val view = inflater.inflate(2131427380, null, false)
			var id = 2131296473
			val button = ViewBindings.findChildViewById<Button>(view, 2131296473)
			if (button != null) {
				id = 2131296484
				val bar = ViewBindings.findChildViewById<ProgressBar>(view, 2131296484)
				if (bar != null) {
					return MessagingHelper(view as FrameLayout, button, bar, 2)
				}
			}
			val resourceName = view.resources.getResourceName(id)
			throw NullPointerException("Missing required view with ID: $resourceName")
		}

		@JvmStatic
		fun inflateThreeButtons(inflater: LayoutInflater, layout: LinearLayout): MessagingHelper {
			// Inflated with attachToRoot false and then added explicitly on the next line. The
			// view is therefore already in layout before the child checks, and it stays there if
			// one of them throws.
			val view = inflater.inflate(2131427471, layout, false)
			layout.addView(view)
			var id = 2131296670
			val button = ViewBindings.findChildViewById<Button>(view, 2131296670)
			if (button != null) {
				id = 2131296672
				val button1 = ViewBindings.findChildViewById<Button>(view, 2131296672)
				if (button1 != null) {
					id = 2131296674
					val button2 = ViewBindings.findChildViewById<Button>(view, 2131296674)
					if (button2 != null) {
						view as LinearLayout
						return MessagingHelper(button, button1, button2, 5)
					}
				}
			}
			val resourceName = view.resources.getResourceName(id)
			throw NullPointerException("Missing required view with ID: $resourceName")
		}
	} // Companion object

	////////////////////////////////////////////////////////////////////////////////
	// onResponse(call, response): V
	@Suppress("UNCHECKED_CAST")
	override fun b(call: Call, response: Response) {
		// Kind 7 completes a conditional fetch. Every other kind is treated as a file download,
		// with the continuation in primary for both.
		when (kind) {
			7 -> {
				val callback = primary as CancellableContinuation<Any?>
				val client = tertiary as ConditionalFetcher
				val request = secondary as FetchRequest
				val result =
					try {
						// use closes the response whether building the result succeeds or throws.
						response.use {
							// The result carries the response's d field, the body read by
							// ConditionalFetcher, and the ETag and Last-Modified header values for
							// later conditional requests.
							FetchResult(
								response.code,
								ConditionalFetcher.readBody(client, response, request),
								response.header("ETag"),
								response.header("Last-Modified"),
							)
						}
					} catch (e: IOException) {
						// A read failure resumes the coroutine with the exception, and the return
						// prevents a second resume.
						callback.resumeWith(Result.failure(e))
						return
					}

				// Resuming happens outside the try, so only reading the response is covered by the
				// IOException handler.
				callback.resume(result)
			}

			else -> {
				val downloader = tertiary as FileDownloader
				val file = secondary as File
				// For downloads an IOException while writing the file yields a null result instead
				// of an exception, so callers check for null.
				val result: DownloadResult? =
					try {
						response.use {
							FileDownloader.writeToFile(downloader, response, file)
						}
					} catch (e: IOException) {
						null
					}
				(primary as CancellableContinuation<DownloadResult?>).resume(result)
			}
		} // when
	}

	//////////////////////////////////////////////////////////////////////////////
	// onFailure(call, e): V

	@Suppress("UNCHECKED_CAST")
	override fun c(call: Call, e: IOException) {
		// Failure handling mirrors b: kind 7 resumes with the exception, and downloads resume with
		// null, so a download never throws through the continuation.
		when (kind) {
			7 -> (primary as CancellableContinuation<Any?>).resumeWith(Result.failure(e))
			else -> (primary as CancellableContinuation<Any?>).resume(null)
		} // when
	}

	//////////////////////////////////////////////////////////////////////////////

	override fun get(): Any {
		when (kind) {
			// Kind 12 creates a new TransportRuntime on every call, from two new values and the three values
			// provided by the slots.
			12 -> {
				val eventClock = com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory.eventClock()
				val uptimeClock = com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory.uptimeClock()
				val scheduler = (primary as Provider<*>).get() as com.google.android.datatransport.runtime.scheduling.Scheduler
				val uploader = (tertiary as Provider<*>).get() as Uploader
				val workInitializer =
					(secondary as Provider<*>).get() as com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
				// The runtime's constructor is package-private; its dagger factory builds it the same way.
				return com.google.android.datatransport.runtime.TransportRuntime_Factory.newInstance(
					eventClock, uptimeClock, scheduler, uploader, workInitializer,
				)
			}

			else -> {
				// Other kinds read the Context from primary's b field and ask the other two slots
				// for their values on each call.
				val context = (primary as n1.c_2).get() as Context
				val eventStore = (tertiary as Provider<*>).get() as EventStore
				val config =
					(secondary as Provider<*>).get() as com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
				return JobInfoScheduler(context, eventStore, config)
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////

	@Suppress("UNCHECKED_CAST")
	override fun e(node: Node) {
		// When a block-level tag ends, the pending text is flushed as its own line; inline tags
		// add nothing here.
		if (node.nodeName() in HtmlText.blockTags)
			HtmlText.flushLine(primary as StringBuilder, secondary as MutableList<String>, tertiary as Ref.BooleanRef)
	}

	@Suppress("UNCHECKED_CAST")
	override fun j(node: Node) {
		// Slots for this role: primary is the line being built, secondary the finished lines and
		// tertiary whether the current block is a list item.
		val text = primary as StringBuilder
		// Text nodes are appended as they are, with no flush, so inline text joins the current
		// line.
		if (node is TextNode) {
			text.append(node.text())
			return
		}
		// Flushes first so earlier text ends its line before the new block's text starts.
		if (node.nodeName() in HtmlText.blockTags) {
			val lines = secondary as MutableList<String>
			val inListItem = tertiary as Ref.BooleanRef
			HtmlText.flushLine(text, lines, inListItem)
			// Set after the flush, so the flag describes the block being entered: true only for
			// li, false for any other block tag.
			inListItem.element = node.nodeName() == "li"
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Transport context builder

	fun build(): TransportContext {
		// Collects every missing required property, each with a leading space. With both missing
		// the message is "Missing required properties: backendName priority".
		var missing = if (primary as String? == null) " backendName" else ""
		if (secondary as Priority? == null) missing = "$missing priority"
		if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
		// The tertiary bytes are optional and passed on as they are, possibly null.
		return TransportContext.builder().setBackendName(primary as String).setExtras(tertiary as ByteArray?)
			.setPriority(secondary as Priority).build()
	}

	/**
	 * Rejects null at once, so a null name fails here rather than later in build.
	 */
	fun setBackendName(backendName: String?) {
		if (backendName == null) throw NullPointerException("Null backendName")
		primary = backendName
	}

	@Suppress("UNCHECKED_CAST")
	@Throws(IOException::class)
	fun encode(value: Any, stream: ByteArrayOutputStream) {
		// The encoder maps are keyed by class. The secondary slot supplies the fallback handed to
		// the writer.
		val fieldEncoders = tertiary as HashMap<Class<*>, Any>
		val encoders = primary as HashMap<Class<*>, Any>
		val fallback = secondary as com.google.firebase.encoders.ObjectEncoder<Any>
		// The lookup uses the exact runtime class, so a subclass without its own entry throws even
		// when a superclass has one.
		if (encoders[value.javaClass] == null)
			throw com.google.firebase.encoders.EncodingException("No encoder for " + value.javaClass)
		// The proto writer itself is package-private; the library's public encoder built from the
		// same maps and fallback writes with it.
		val builder = com.google.firebase.encoders.proto.ProtobufEncoder.builder()
		for ((type, encoder) in encoders)
			builder.registerEncoder(type as Class<Any>, encoder as com.google.firebase.encoders.ObjectEncoder<Any>)
		for ((type, encoder) in fieldEncoders)
			builder.registerEncoder(type as Class<Any>, encoder as com.google.firebase.encoders.ValueEncoder<Any>)
		builder.registerFallbackEncoder(fallback).build().encode(value, stream)
	}

	/**
	 * Kind 11: primary is the stored transport context, tertiary the encoding and secondary the
	 * runtime.
	 */
	@Suppress("UNCHECKED_CAST")
	fun send(event: Event<*>) {
		// The event's outcome is not reported back: the callback ignores it.
		val callback = com.google.android.datatransport.TransportScheduleCallback { }
		val transportContext = primary as TransportContext
		val encoding = tertiary as Encoding
		val runtime = secondary as TransportRuntime
		// A new context is built from the stored one, keeping its backend name and extras bytes
		// but always using DEFAULT priority.
		val priority = Priority.DEFAULT
		val builder = TransportContext.builder()
		builder.setBackendName(transportContext.backendName)
		builder.setPriority(priority)
		builder.setExtras(transportContext.extras)
		val context = builder.build()
		// If encoding throws IOException the exception is dropped, and the event is still sent
		// with whatever bytes reached the stream, possibly none.
		val transformer = com.google.android.datatransport.Transformer<Any?, ByteArray> { payload ->
			val stream = ByteArrayOutputStream()
			try {
				com.google.firebase.messaging.ProtoEncoderDoNotUse.encode(payload, stream)
			} catch (e: IOException) {
			}
			stream.toByteArray()
		}
		// The runtime stamps the event with its clocks and hands it to its scheduler, which runs
		// on its own executor, so this method returns at once. Its send request is
		// package-private: a transport for the context's backend and extras builds it.
		val destination = object : com.google.android.datatransport.runtime.Destination {
			override fun getName(): String = context.backendName
			override fun getExtras(): ByteArray? = context.extras
		}
		runtime.newFactory(destination)
			.getTransport("FCM_CLIENT_EVENT_LOGGING", Any::class.java, encoding, transformer as com.google.android.datatransport.Transformer<Any, ByteArray>)
			.schedule(event as com.google.android.datatransport.Event<Any>, callback)
	}

	/**
	 * Valid only for kind 2 objects, where inflateLoading stored the FrameLayout in primary.
	 */
	fun root(): FrameLayout = primary as FrameLayout

	/**
	 * Kind 6 only (bindTwoButtons, the ticket-kind chooser that AppHelpers binds as
	 * AlertDialogCustomViewBinding): the root layout and its complaint and improvement buttons.
	 */
	val items: LinearLayout get() = primary as LinearLayout
	val positiveResult: Button get() = tertiary as Button
	val neutralResult: Button get() = secondary as Button

	/**
	 * Kind 17 only. A null response from ApiClient yields null; otherwise this helper and the
	 * response are wrapped together.
	 */
	suspend fun load(): RemoteData? {
		val response = (primary as app.auth.AuthInterceptor).login()
		if (response != null) return RemoteData(this, response)
		return null
	}

	//////////////////////////////////////////////////////////////////////////////
	// Shows the notification carried by a message; false when the app is in the foreground

	fun showNotification(): Boolean {
		// Slots for this role: secondary holds the message parameters, tertiary the messaging
		// service and primary the executor used for image downloads.
		val params = secondary as com.google.firebase.messaging.NotificationParams
		// When gcm.n.noui is set nothing is shown, yet the method still returns true.
		if (!params.getBoolean("gcm.n.noui")) {
			val service = tertiary as FirebaseMessagingService
			// The foreground check runs only while the keyguard is not restricting input. On a
			// locked device the notification is shown even if this process is in the foreground.
			if (!(service.getSystemService("keyguard") as KeyguardManager).inKeyguardRestrictedInputMode()) {
				val myPid = Process.myPid()
				val processes: List<ActivityManager.RunningAppProcessInfo>? =
					(service.getSystemService("activity") as ActivityManager).runningAppProcesses
				if (processes != null) {
					val info = processes.firstOrNull { it.pid == myPid }
					// Only this process's own entry is examined. If the process list is null or
					// has no entry for this pid, display continues.
					if (info != null && info.importance == 100) return false
				}
			}

			// The image download starts before the notification is built so it can run in
			// parallel; its result is awaited near the end.
			val imageUrlString = params.getString("gcm.n.image")
			val imageUri: com.google.firebase.messaging.ImageDownload? =
				if (!TextUtils.isEmpty(imageUrlString))
					try {
						com.google.firebase.messaging.ImageDownload.create(imageUrlString)
					} catch (e: MalformedURLException) {
						Log.w("FirebaseMessaging", "Not downloading image, bad URL: $imageUrlString")
						null
					}
				else
					null

			// Only a well-formed URL reaches here. An empty value or a malformed URL leaves
			// imageUri null and the notification is built without a picture.
			if (imageUri != null) {
				val executorService = primary as ExecutorService
				imageUri.start(executorService)
			}

			val requestCodes = notificationRequestCodes
			val packageManager = service.packageManager
			val packageName = service.packageName

			// Metadata read failures are logged, not thrown. The fallback to Bundle.EMPTY below
			// lets every manifest lookup return its default.
			var packageMetaData: BaseBundle? = null
			try {
				val applicationInfo = packageManager.getApplicationInfo(packageName, 128)
				if (applicationInfo != null) packageMetaData = applicationInfo.metaData
			} catch (e: PackageManager.NameNotFoundException) {
				Log.w("FirebaseMessaging", "Couldn't get own application info: $e")
			} // try-catch

			val metaData: BaseBundle = packageMetaData ?: Bundle.EMPTY

			val requestedChannelId = params.getString("gcm.n.android_channel_id")
			// Channel resolution: null before API 26 or when the app targets below 26. Otherwise
			// the message's channel if it exists, then the manifest default if it exists, then the
			// fixed fallback channel.
			val notificationChannelId: String? = run {
				if (Build.VERSION.SDK_INT < 26) return@run null
				try {
					if (service.packageManager.getApplicationInfo(service.packageName, 0).targetSdkVersion < 26)
						return@run null
				} catch (e: PackageManager.NameNotFoundException) {
					return@run null
				}
				val notificationManager = service.getSystemService(NotificationManager::class.java)!!
				// A requested channel that the app never created is ignored with a warning instead
				// of being used.
				if (!TextUtils.isEmpty(requestedChannelId)) {
					if (notificationManager.getNotificationChannel(requestedChannelId) != null)
						return@run requestedChannelId
					Log.w(
						"FirebaseMessaging",
						"Notification Channel requested (" + requestedChannelId +
							") has not been created by the app. Manifest configuration, or default, value will be used.",
					)
				}
				val defaultChannelId =
					metaData.getString("com.google.firebase.messaging.default_notification_channel_id")
				if (!TextUtils.isEmpty(defaultChannelId)) {
					if (notificationManager.getNotificationChannel(defaultChannelId) != null)
						return@run defaultChannelId
					Log.w(
						"FirebaseMessaging",
						"Notification Channel set in AndroidManifest.xml has not been created by the app. Default value will be used.",
					)
				} else {
					Log.w(
						"FirebaseMessaging",
						"Missing Default Notification Channel metadata in AndroidManifest. Default value will be used.",
					)
				}
				// The fallback channel is created only when F0.a_2.b returns null for this
				// manager. Its name comes from a string resource when one exists, otherwise
				// "Misc".
				if (F0.a_2.b(notificationManager) == null) {
					val identifier = service.resources.getIdentifier(
						"fcm_fallback_notification_channel_label", "string", service.packageName,
					)
					val channelName: String
					if (identifier == 0) {
						Log.e(
							"FirebaseMessaging",
							"String resource \"fcm_fallback_notification_channel_label\" is not found. Using default string channel name.",
						)
						channelName = "Misc"
					} else {
						channelName = service.getString(identifier)
					}
					notificationManager.createNotificationChannel(F0.a_2.z(channelName))
				}
				"fcm_fallback_notification_channel"
			}

			val packageResources = service.resources
			val builder21 = androidx.core.app.NotificationCompat.Builder(service, notificationChannelId ?: "")

			// Title and body are set only when non-empty. The body is also put in the expanded
			// style so long text is not cut to one line.
			val msgTitle = params.getPossiblyLocalizedString(packageResources, packageName, "gcm.n.title")
			if (!TextUtils.isEmpty(msgTitle)) builder21.setContentTitle(msgTitle)

			val msgBody = params.getPossiblyLocalizedString(packageResources, packageName, "gcm.n.body")
			if (!TextUtils.isEmpty(msgBody)) {
				builder21.setContentText(msgBody)
				val bigTextStyle = androidx.core.app.NotificationCompat.BigTextStyle()
				bigTextStyle.bigText(msgBody)
				builder21.setStyle(bigTextStyle)
			}

			// Icon: sender's drawable or mipmap, then the manifest default, then the app icon
			val msgIconResName = params.getString("gcm.n.icon")
			val msgIconResId = run {
				if (!TextUtils.isEmpty(msgIconResName)) {
					var id = packageResources.getIdentifier(msgIconResName, "drawable", packageName)
					if (id != 0 && isValidIcon(packageResources, id)) return@run id
					id = packageResources.getIdentifier(msgIconResName, "mipmap", packageName)
					if (id != 0 && isValidIcon(packageResources, id)) return@run id
					Log.w(
						"FirebaseMessaging",
						"Icon resource $msgIconResName not found. Notification will use default icon.",
					)
				}
				var id = metaData.getInt("com.google.firebase.messaging.default_notification_icon", 0)
				if (id == 0 || !isValidIcon(packageResources, id)) {
					try {
						id = packageManager.getApplicationInfo(packageName, 0).icon
					} catch (e: PackageManager.NameNotFoundException) {
						Log.w("FirebaseMessaging", "Couldn't get own application info: $e")
					}
				}
				if (id == 0 || !isValidIcon(packageResources, id))
					id = android.R.drawable.sym_def_app_icon
				id
			}

			// The icon chain always ends at a non-zero resource, because the platform default icon
			// is the final fallback.
			builder21.setSmallIcon(msgIconResId)

			// gcm.n.sound2 takes precedence, and gcm.n.sound is read only when sound2 is empty.
			var soundMsg = params.getString("gcm.n.sound2")

			if (TextUtils.isEmpty(soundMsg))
				soundMsg = params.getString("gcm.n.sound")

			val soundMsgUri: Uri? =
				if (TextUtils.isEmpty(soundMsg))
					null
				else if ("default" != soundMsg && packageResources.getIdentifier(soundMsg, "raw", packageName) != 0)
					Uri.parse("android.resource://$packageName/raw/$soundMsg")
				else
					RingtoneManager.getDefaultUri(2)

			// Audio attributes are set only when a sound was chosen, so silent messages keep the
			// builder's defaults. setSound sets the default stream and the notification
			// (sonification) audio attributes with the sound.
			if (soundMsgUri != null) builder21.setSound(soundMsgUri)

			// Tap target precedence: click_action opens that action inside this package, then
			// link_android, then link, as a VIEW intent; otherwise the app's launch intent is
			// used.
			val msgClickAction = params.getString("gcm.n.click_action")
			val intent: Intent?
			if (!TextUtils.isEmpty(msgClickAction)) {
				intent = Intent(msgClickAction).setPackage(packageName).setFlags(268435456)
			} else {
				var link = params.getString("gcm.n.link_android")
				if (TextUtils.isEmpty(link)) link = params.getString("gcm.n.link")
				val linkUri = if (!TextUtils.isEmpty(link)) Uri.parse(link) else null
				if (linkUri != null) {
					intent = Intent("android.intent.action.VIEW").setPackage(packageName).setData(linkUri)
				} else {
					// The launch intent can be null, and then the notification gets no tap action
					// at all.
					intent = packageManager.getLaunchIntentForPackage(packageName)
					if (intent == null) Log.w("FirebaseMessaging", "No activity found to launch app")
				}
			}

			val msgPi: PendingIntent?
			if (intent == null) {
				msgPi = null
			} else {
				// The extras copy below passes the message's custom data to the opened activity
				// without the notification's own keys.
				intent.addFlags(67108864)
				val extras = params.paramsWithReservedKeysRemoved()
				val bundle = Bundle(extras)
				// Strip the notification's own keys before handing the extras to the activity
				for (key in extras.keySet()) {
					if (!key.startsWith("google.c.") && !key.startsWith("gcm.n.") && !key.startsWith("gcm.notification."))
						continue
					bundle.remove(key)
				}
				intent.putExtras(bundle)
				// Analytics data goes on the open intent only when the google.c.a.e flag is set.
				if (params.getBoolean("google.c.a.e"))
					intent.putExtra("gcm.n.analytics_data", params.paramsForAnalyticsIntent())
				// Each PendingIntent takes a new request code from the shared counter. Otherwise
				// intents that differ only in extras would match and replace earlier
				// notifications' intents.
				msgPi = PendingIntent.getActivity(service, requestCodes.incrementAndGet(), intent, 1140850688)
			}

			builder21.setContentIntent(msgPi)

			// The dismiss intent exists only for analytics-enabled messages. It is wrapped inside
			// a RECEIVE broadcast restricted to this package.
			val dismissPi: PendingIntent? =
				if (!params.getBoolean("google.c.a.e")) {
					null
				} else {
					val dismissIntent =
						Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS").putExtras(params.paramsForAnalyticsIntent())
					PendingIntent.getBroadcast(
						service, requestCodes.incrementAndGet(),
						Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(service.packageName)
							.putExtra("wrapped_intent", dismissIntent),
						1140850688,
					)
				}

			if (dismissPi != null) builder21.setDeleteIntent(dismissPi)

			val msgColor = params.getString("gcm.n.color")
			// An invalid message colour falls through to the manifest colour resource. A missing
			// or unresolvable resource leaves the colour unset.
			val msgArgbColor: Int? = run {
				if (!TextUtils.isEmpty(msgColor)) {
					try {
						return@run Color.parseColor(msgColor)
					} catch (e: IllegalArgumentException) {
						Log.w(
							"FirebaseMessaging",
							"Color is invalid: $msgColor. Notification will use default color.",
						)
					}
				}
				val msgArgbColorRes = metaData.getInt("com.google.firebase.messaging.default_notification_color", 0)
				if (msgArgbColorRes != 0)
					try {
						androidx.core.content.ContextCompat.getColor(service, msgArgbColorRes)
					} catch (e: Resources.NotFoundException) {
						Log.w(
							"FirebaseMessaging",
							"Cannot find the color resource referenced in AndroidManifest.",
						)
						null
					} // try-catch
				else
					null
			}

			if (msgArgbColor != null)
				builder21.setColor(msgArgbColor)

			// Sticky messages pass false here, and all others pass true.
			builder21.setAutoCancel(!params.getBoolean("gcm.n.sticky"))

			builder21.setLocalOnly(params.getBoolean("gcm.n.local_only"))

			val tickerText = params.getString("gcm.n.ticker")

			if (tickerText != null)
				builder21.setTicker(tickerText)

			// Out-of-range values are dropped with a warning rather than clamped: priority must be
			// in -2..2, visibility in -1..1, and the count must be at least 0.
			var notificationPriority: Int? = params.getInteger("gcm.n.notification_priority")
			if (notificationPriority != null && (notificationPriority < -2 || notificationPriority > 2)) {
				Log.w(
					"FirebaseMessaging",
					"notificationPriority is invalid $notificationPriority. Skipping setting notificationPriority.",
				)

				notificationPriority = null
			}

			if (notificationPriority != null)
				builder21.setPriority(notificationPriority)

			var visibility: Int? = params.getInteger("gcm.n.visibility")
			if (visibility != null && (visibility < -1 || visibility > 1)) {
				Log.w(
					"NotificationParams", "visibility is invalid: $visibility. Skipping setting visibility.",
				)

				visibility = null
			}

			if (visibility != null)
				builder21.setVisibility(visibility)

			var notificationCount: Int? = params.getInteger("gcm.n.notification_count")
			if (notificationCount != null && notificationCount < 0) {
				Log.w(
					"FirebaseMessaging",
					"notificationCount is invalid: $notificationCount. Skipping setting notificationCount.",
				)

				notificationCount = null
			}

			if (notificationCount != null)
				builder21.setNumber(notificationCount)

			// Setting the when time also sets builder field k, so a supplied timestamp is applied
			// together with that flag.
			val whenTime = params.getLong("gcm.n.event_time")
			if (whenTime != null) {
				builder21.setShowWhen(true)
				builder21.setWhen(whenTime)
			}

			val vibrateTimings = params.getVibrateTimings()
			if (vibrateTimings != null)
				builder21.setVibrate(vibrateTimings)

			// The settings array is read as colour, on-duration and off-duration.
			val lightSettings = lightSettingsOf(params)
			if (lightSettings != null) {
				val lightColor = lightSettings[0]
				val lightOnDuration = lightSettings[1]
				val lightOffDuration = lightSettings[2]
				// setLights clears the show-lights flag and sets it again only when both durations
				// are non-zero; all other flags are kept. For example, on 500 with off 0 leaves it
				// cleared.
				builder21.setLights(lightColor, lightOnDuration, lightOffDuration)
			} // if

			// Builds the defaults mask: sound adds 1, vibrate timings add 2 and light settings add
			// 4.
			var defaultFlags = if (params.getBoolean("gcm.n.default_sound")) 1 else 0
			if (params.getBoolean("gcm.n.default_vibrate_timings"))
				defaultFlags = defaultFlags or 2
			if (params.getBoolean("gcm.n.default_light_settings"))
				defaultFlags = defaultFlags or 4

			// Default light settings also switch the lights on (setDefaults sets the show-lights
			// flag with them).
			builder21.setDefaults(defaultFlags)

			// Without a tag each notification gets a unique uptime-based tag, so it never replaces
			// an earlier one. A supplied tag replaces the previous notification with the same tag,
			// since the id is always 0.
			val tagValue = params.getString("gcm.n.tag")
			val tag = if (TextUtils.isEmpty(tagValue)) "FCM-Notification:" + SystemClock.uptimeMillis() else tagValue

			// A download that is still running is waited for here with a 5 limit. On failure the
			// notification is still posted, just without the picture.
			if (imageUri != null) {
				try {
					val task = imageUri.getTask()
					requireNotNull(task)
					val bitmap = kotlin.jvm.internal.l_2.i(task, 5L) as Bitmap?
					builder21.setLargeIcon(bitmap)
					val style = androidx.core.app.NotificationCompat.BigPictureStyle()
					style.bigPicture(bitmap)
					// The big picture replaces the large icon when expanded.
					style.bigLargeIcon(null as Bitmap?)
					builder21.setStyle(style)
				} catch (e: ExecutionException) {
					Log.w("FirebaseMessaging", "Failed to download image: " + e.cause)
				} catch (e: InterruptedException) {
					Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it")
					imageUri.close()
					// Restores the interrupt status that catching InterruptedException cleared, so
					// code further up can still see it.
					Thread.currentThread().interrupt()
				} catch (e: TimeoutException) {
					Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it")
					imageUri.close()
				}
			} // imageUri

			if (Log.isLoggable("FirebaseMessaging", 3))
				Log.d("FirebaseMessaging", "Showing notification")

			((tertiary as FirebaseMessagingService).getSystemService("notification") as NotificationManager)
				.notify(tag, 0, builder21.build())
		}
		// Returns true both after posting and when the message asked for no UI; false is returned
		// only from the foreground check.
		return true
	}

	/**
	 * The message's LED settings as colour, on-duration and off-duration, from the
	 * gcm.n.light_settings array of a colour string and two millisecond counts; null when absent or
	 * malformed (logged).
	 */
	private fun lightSettingsOf(params: com.google.firebase.messaging.NotificationParams): IntArray? {
		val array = params.getJSONArray("gcm.n.light_settings") ?: return null
		return try {
			if (array.length() != 3) throw org.json.JSONException("lightSettings don't have all three fields")
			intArrayOf(Color.parseColor(array.optString(0)), array.optInt(1), array.optInt(2))
		} catch (e: org.json.JSONException) {
			Log.w("NotificationParams", "LightSettings is invalid: $array. Skipping setting LightSettings")
			null
		} catch (e: IllegalArgumentException) {
			Log.w("NotificationParams", "LightSettings is invalid: $array. ${e.message}. Skipping setting LightSettings")
			null
		}
	}

	/**
	 * Whether the resource can be a notification icon: it must exist, and from API 26 an adaptive
	 * icon is refused (it crashes the system UI as a small icon).
	 */
	private fun isValidIcon(resources: Resources, id: Int): Boolean {
		if (Build.VERSION.SDK_INT != 26) return true
		return try {
			resources.getDrawable(id, null) !is android.graphics.drawable.AdaptiveIconDrawable
		} catch (e: Resources.NotFoundException) {
			false
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// Task complete listener: drops the pending entry and cancels its timeout
	override fun onComplete(task: Task<Any?>) {
		// primary holds the owner of the pending map, tertiary the task's key and secondary its
		// scheduled timeout.
		val be = primary as v0.d_2
		val taskIdentifier = tertiary as String
		val future: Future<*> = secondary as ScheduledFuture<*>
		val pending = be.a

		// The removal locks on the map itself, so it must use the same lock as any code that adds
		// entries to it.
		synchronized(pending) {
			pending.remove(taskIdentifier)
		}

		// false lets a timeout that has already started finish instead of interrupting it.
		future.cancel(false)
	}

	//////////////////////////////////////////////////////////////////////////////
	// Booking Extensions: toBookingUi

	fun toBookingUi(booking: Booking): ReservationListItem {
		// Kind 0 only: the catalog may be null, and then the room, location and colour all come
		// out null.
		val roomId = booking.roomId
		val catalog = primary as Catalog?
		val room = catalog?.getRoomById(roomId)

		// The booker is hidden for private rooms. The team name below depends on this, so it is
		// hidden too.
		var member = booking.entranceCode
		if (member == null || room != null && room.isPrivate()) member = null

		val status = booking.statusAt(System.currentTimeMillis())
		val ordinal = status.ordinal
		// A status label is produced only for status ordinals 1 and 3, and is null for all others.
		val canViewStatus = if (ordinal != 1 && ordinal != 3) null else StatusLabels.labelOf(status)
		// Without a catalog room the place falls back to the raw ID; for example room 42 shows as
		// "#42".
		val placeId = room?.name ?: "#$roomId"
		val photoUri =
			if (room != null) catalog?.getPlaceById(room.placeId)?.name else null

		val start = booking.start
		// Date and times use the formats built in the kind 0 constructor. A booking from 9:00 to
		// 10:30 yields "9:00–10:30" with an en dash.
		val date = (tertiary as SimpleDateFormat).format(Date(start))

		val timeFormatter: DateFormat = secondary as SimpleDateFormat
		val beginsIn = timeFormatter.format(Date(start)) + "\u2013" + timeFormatter.format(Date(booking.endMillis))

		// The note has whitespace runs collapsed and is trimmed; for example "  late\n arrival "
		// becomes "late arrival". A blank note becomes null.
		val confirmedAt = booking.price?.let { AppUtils.formatRubles(it.kopecks) }

		val cancellationReason = booking.comment?.let {
			"\\s+".toRegex().replace(it, " ").trim().toString().takeIf { text -> text.length > 0 }
		}

		val reviewUri = if (member != null) booking.lockKey.name else null
		val upsellsViewed = room?.colorHex
		// True only when the room exists and its type is exactly "room".
		val openSpace = (room?.kind) == "room"
		val isCancelable = status == ReservationState.CANCELED

		return ReservationListItem(
			booking.id,
			booking.id.toLongOrNull(),
			canViewStatus,
			placeId,
			photoUri,
			date,
			beginsIn,
			confirmedAt,
			cancellationReason,
			member,
			reviewUri,
			upsellsViewed,
			openSpace,
			isCancelable,
			null,
		)
	}

	//////////////////////////////////////////////////////////////////////////////
	// FCM topic subscription request

	@Throws(MalformedURLException::class, ProtocolException::class)
	fun updateTopicSubscription(topic: String, fis: String?, fid: String?, openAction: String) {
		// Both tokens are checked before any network work, and either missing one throws
		// IOException.
		if (fis == null || fid == null)
			throw IOException("FIS auth token or FIS ID is empty")

		// Reading the options fails if the app was deleted.
		val app = tertiary as com.google.firebase.FirebaseApp
		val options = app.options
		val pid = options.projectId
		val apiKey = options.apiKey
		// Only the project ID is checked; the API key is sent as it is.
		if (pid == null)
			throw IOException("Project ID or API Key is missing")

		// The topic is URL-encoded and the action is appended after a colon, giving
		// …/registrations/<fid>/topicSubscriptions/<topic>:<action>.
		val registrationEndpointUrl = URL(
			"https://fcmregistrations.googleapis.com/v1/projects/" + pid + "/registrations/" + fid +
				"/topicSubscriptions/" + Uri.encode(topic) + ":" + openAction,
		)

		if (Log.isLoggable("FirebaseMessaging", 3))
			Log.d(
				"FirebaseMessaging",
				"Topic " + openAction + " for: " + topic + " with url: " + registrationEndpointUrl,
			)

		// A bodiless POST authenticated by the API key and the installations token headers.
		val conn = registrationEndpointUrl.openConnection() as HttpURLConnection
		conn.requestMethod = "POST"
		conn.setRequestProperty("x-goog-api-key", apiKey)
		conn.setRequestProperty("x-goog-firebase-installations-auth", fis)
		conn.doOutput = false

		// Only the status code and message are read. A connection failure becomes
		// SERVICE_NOT_AVAILABLE.
		val (responseCode, responseMessage) =
			try {
				Pair(conn.responseCode, conn.responseMessage)
			} catch (e: IOException) {
				throw IOException("SERVICE_NOT_AVAILABLE", e)
			} finally {
				// Streams are closed and the connection is disconnected in every outcome; close
				// errors are ignored so they cannot hide the result.
				try {
					conn.inputStream?.close()
				} catch (e: IOException) {
				}
				try {
					conn.errorStream?.close()
				} catch (e: IOException) {
				}
				conn.disconnect()
			}

		// Any 2xx status counts as success.
		if (responseCode >= 200 && responseCode < 300) {
			if (Log.isLoggable("FirebaseMessaging", 3))
				Log.d("FirebaseMessaging", "Topic " + openAction + " for: " + topic + " succeeded.")
			return
		}

		// Status mapping: 429 gives TOO_MANY_REQUESTS, 500 and above give INTERNAL_SERVER_ERROR,
		// and other non-2xx codes except 403 and 404 report the numeric status.
		if (responseCode != 404 && responseCode != 403) {
			if (responseCode == 429)
				throw IOException("TOO_MANY_REQUESTS")
			if (responseCode >= 500)
				throw IOException("INTERNAL_SERVER_ERROR")
			throw IOException("Topic " + openAction + " failed with status: " + responseCode)
		}

		// 403 and 404 report the server's message instead of the status code.
		if (Log.isLoggable("FirebaseMessaging", 3))
			Log.d("FirebaseMessaging", "Topic " + openAction + " failed: " + responseMessage)

		throw IOException("Topic $openAction failed: $responseMessage")
	}

	//////////////////////////////////////////////////////////////////////////////
	// Booking page screen state

	fun toPageUiState(page: GridPage): PageUiState? {
		// Returns null when there is no schedule or no columns, so callers show no grid.
		val schedule = page.schedule ?: return null
		val hold = schedule.hold
		// An inactive hold counts as no hold when deciding whether the page is editable.
		val activeHold = if (hold != null && hold.active) hold else null
		val selection = page.selection
		val singleRoom = page.roomFilter() is SingleRoom
		val showRoomNames = !singleRoom
		// Editing is blocked while a hold is active or pending. Occupant details also need
		// editing, the details toggle and the hold's permission.
		val editable = activeHold == null && !page.hasPendingHold()
		val showOccupants =
			editable && page.showDetails && hold != null && hold.permissions?.showOccupants == true

		val columns = schedule.columns
		if (columns.isEmpty()) return null

		// When the selection names a room that has a column, only that room's columns are shown;
		// otherwise every column is shown.
		val selectedColumn = columns.firstOrNull { column ->
			val roomId = selection.focusedRoomID
			roomId != null && column.room.id == roomId
		}
		val selectedRoom = selectedColumn?.room
		val shownColumns =
			if (selectedRoom == null) columns else columns.filter { it.room.id == selectedRoom.id }
		// Distinct dates of the shown columns, in column order. They feed the calendar, the
		// people-option check and the per-day labels.
		val days = shownColumns.map { it.day.date }.distinct()

		val context = primary as Context
		val slot = selection.picked
		// Day mode shows just the time range. Other modes wrap it with the slot's date through the
		// same format string.
		var slotText =
			if (slot != null) {
				val range = slot.range
				AppUtils.formatTimeRange(context, range.start, range.minutes)
			} else null
		val dayMode = ViewMode.DAY
		val mode = selection.span
		if (mode != dayMode)
			slotText =
				if (slot != null) context.getString(2131690911, formatDate(slot.day, "EEE d MMM"), slotText)
				else null

		// Per-person options are offered only for a selected room with tiered pricing.
		var pricedRoom = schedule.selectedRoom(selection)
		if (pricedRoom == null || !pricedRoom.isSurchargeApplicable) pricedRoom = null

		val today = schedule.today
		var peopleOptions: List<PeopleOption> = emptyList()
		// Options also need editing, a hold and a last shown day that is not before today;
		// otherwise the list stays empty.
		if (editable && hold != null && days.last() >= today) {
			val options: List<PeopleOption>? =
				if (pricedRoom != null) {
					val capacity = pricedRoom.effectiveCapacity
					val pricing = pricedRoom.pricing
					val basePrice = if (capacity >= 1) Pricing.minPriceFor(pricing, 1) else null
					// Group people counts into tiers that share the same surcharge over the base price
					val tiers: List<PriceTier> =
						if (basePrice != null) {
							// Tier boundaries start at 1, each rule minimum from 2 to capacity,
							// and the day after each rule maximum below capacity. With capacity 6
							// and a rule of 3..4 the starts are 1, 3 and 5.
							val starts = buildSet {
								add(1)
								for (rule in pricing.hourly) {
									val min = rule.persons?.start
									if (min != null) {
										val value = min.toInt()
										if (value in 2..capacity) add(value)
									}
									val max = rule.persons?.end
									if (max != null) {
										val value = max.toInt()
										if (value in 1 until capacity) add(value + 1)
									}
								}
							}.sorted()
							// Each start runs to the day before the next start, or to capacity.
							// The surcharge is the price above the one-person price, or null if
							// not higher.
							val merged = ArrayList<PriceTier>()
							starts.forEachIndexed { index, from ->
								val next = starts.getOrNull(index + 1)
								val to = if (next != null) next - 1 else capacity
								val price = Pricing.minPriceFor(pricing, from)
								val surcharge =
									if (price != null && price.compareTo(basePrice) > 0) price.minus(basePrice)
									else null
								val previous = merged.lastOrNull()
								// Neighbouring tiers with an equal surcharge merge. If 1–2 and 3–4
								// both have no surcharge they become 1–4, followed by 5–6.
								if (previous != null && previous.surchargePerHour == surcharge)
									merged[merged.lastIndex] = PriceTier(previous.from, to, previous.surchargePerHour)
								else
									merged.add(PriceTier(from, to, surcharge))
							}
							merged
						} else emptyList()

					// A single count gets the one-number label, a range gets the from–to label,
					// and a surcharge is appended when present. The short label is, for example,
					// "3–4".
					tiers.map { tier ->
						val from = tier.from
						val to = tier.to
						var label =
							if (from == to) context.getString(2131690862, from)
							else context.getString(2131690863, from, to)
						val shortLabel = if (from == to) from.toString() else "$from\u2013$to"
						val priceText = tier.surchargePerHour?.let { AppUtils.formatRubles(it.kopecks) }
						if (priceText != null)
							label = context.getString(2131690864, label, priceText) ?: label
						PeopleOption(from, label, shortLabel)
					}
				} else null
			if (options != null) peopleOptions = options
		}

		// Picks the last option starting at or below the selected people count; for example with
		// options 1, 3 and 5 and 4 people, it picks 3. Falls back to the first option.
		val currentOption =
			peopleOptions.lastOrNull { it.persons <= selection.persons } ?: peopleOptions.firstOrNull()

		// The shown dates are passed as buildCalendarDays' third argument, which must not be
		// empty; the column check above ensures that.
		val calendar = buildCalendarDays(schedule.today, schedule.lastDay, days)

		// Day mode titles with the room's short name. Other modes title with weekday and day
		// number on two lines and use the full date as subtitle.
		val headers = shownColumns.map { column ->
			val date = column.day.date
			val room = column.room
			val name = room.name
			val title =
				if (mode == dayMode) room.localName ?: name
				else formatDate(date, "EEE") + "\n" + formatDate(date, "d")
			val subtitle = if (mode == dayMode) name else formatDate(date, "EEEE d MMMM")
			ColumnHeader(room.id, date, title, subtitle, date == today, date < today, room.colorHex)
		}

		val dayLabels = days.associateWith { formatDate(it, "EEE d MMM") }

		// The marker exists only for an editable selection whose room and day match a shown
		// column, and it takes that room's colour.
		val editableSlot = if (slot != null && editable) slot else null
		val marker =
			if (editableSlot != null) {
				val column = shownColumns.firstOrNull {
					it.room.id == editableSlot.roomID && it.day.date == editableSlot.day
				}
				if (column != null) SelectionMarker(editableSlot, column.room.colorHex) else null
			} else null

		// One list of spans per shown column, in column order.
		val spans = shownColumns.map { column ->
			column.bookings.map { span ->
				var state = span.state
				val disclosed = SpanState.DISCLOSED
				val busy = SpanState.BUSY
				// Disclosed spans look busy when occupants are hidden, so no occupant detail leaks
				// through state or label.
				if (state == disclosed && !showOccupants) state = busy
				val occupant = if (showOccupants) span.occupant else null
				val room = column.room
				// Private rooms show "P" instead of initials. State ordinal 1 adds a star, and
				// ordinal 2 falls back to the free text.
				var label: String? =
					if (room.isPrivate() && occupant != null) "P"
					else occupant?.member?.initials
				val free = context.getString(2131690873)
				when (state.ordinal) {
					0 -> label = free
					1 -> label = if (label == null) "\u2605" else "\u2605 $label"
					2 -> if (label == null) label = free
					3 -> label = context.getString(2131689973)
					else -> throw NoWhenBranchMatchedException()
				}
				// Busy spans use the room's busy colour when it has one.
				var color = room.colorHex
				if (state == busy) {
					val busyColor = room.occupiedColorHex
					if (busyColor != null) color = busyColor
				}
				val count = if (showOccupants) span.count else null
				val status: String? =
					when (state.ordinal) {
						0 -> free
						1 -> context.getString(2131690866)
						2 -> if (count != null) context.getString(2131690854, count) ?: free else free
						3 -> label
						else -> throw NoWhenBranchMatchedException()
					}
				val time = AppUtils.formatTimeRange(context, span.start, span.end - span.start)
				val roomName = room.name
				val dayText = formatDate(column.day.date, "EEEE d MMMM")
				val title = occupant?.title
				val markedText = context.getString(2131690849)
				// The screen-reader description joins only the non-null parts with commas.
				val description = listOfNotNull(
					roomName, dayText, time, status, title,
					if (occupant != null && occupant.marked) markedText else null,
				).joinToString(", ")
				SpanItem(
					span.start, span.end, state, count, color, label, description,
					occupant?.title, occupant != null && occupant.marked,
				)
			}
		}

		// Rows come from the first shown column's slots and index into every other column's slots.
		// All shown columns must therefore have at least as many slots, or the index fails.
		val slots = shownColumns.first().day.slots
		val rows = slots.mapIndexed { index, rowSlot ->
			val minute = rowSlot.minute
			val timeText = AppUtils.formatTimeRange(context, minute, 30)
			// Hour text appears only on rows starting a full hour; for example minute 600 is
			// labelled and 630 is not.
			val hourText = if (minute % 60 == 0) DateFormatter.hourLabel(minute) else ""
			val cells = shownColumns.map { column ->
				val day = column.day
				val cellSlot = day.slots[index]
				var state = cellSlot.state
				if (state == SlotState.DISCLOSED && !showOccupants) state = SlotState.BUSY
				val count = if (showOccupants) cellSlot.count else null
				val room = column.room
				val date = day.date
				// A cell is selected when its minute lies in [start, end) of the selection in the
				// same room and day. A 600–720 range selects 600, 630, 660 and 690.
				val selected =
					if (editable && slot != null && (slot.roomID == room.id && slot.day == date)) {
						val range = slot.range
						minute < range.end && range.start <= minute
					} else false
				val status =
					if (count != null) {
						context.getString(2131690854, count)
					} else {
						val res =
							if (selected) 2131690912
							else when (state.ordinal) {
								0 -> 2131690910
								1, 3 -> 2131690914
								2 -> 2131690866
								4 -> 2131690870
								5 -> 2131689973
								6 -> 2131690861
								7 -> 2131690843
								else -> throw NoWhenBranchMatchedException()
							}
						context.getString(res)
					}
				var place = context.getString(2131690911, timeText, dayLabels.getValue(date))
				if (!singleRoom) place = context.getString(2131690911, room.name, place)
				val description = context.getString(2131690911, place, status)
				// For 600–720, 600 is START and 690 is END. A one-slot range 600–630 matches both,
				// and START wins.
				val edge =
					if (selected) {
						if (slot != null && minute == slot.range.start) SlotEdge.START
						else if (slot != null && minute == slot.range.end - 30) SlotEdge.END
						else null
					} else null
				// Marks any booking span overlapping this cell's half hour [minute, minute + 30).
				val overlaps = column.bookings.any { it.start < minute + 30 && minute < it.end }
				SlotCell(room.id, date, minute, state, selected, description, edge, editable, count, overlaps)
			}
			val rowMarker = if (marker != null && marker.pick.range.start == minute) marker else null
			// All spans ride on the first row only, and later rows carry null.
			val rowSpans = if (index == 0) spans else null
			SlotRow(minute, hourText, cells, rowMarker, rowSpans)
		}

		// True when any shown day has a free range of at least 60 minutes, and only while
		// editable.
		val hasLongFreeRange = editable && shownColumns.any { column ->
			column.day.availability.ranges().any { it.minutes >= 60 }
		}

		val configuration = context.resources.configuration
		// Compact means narrower than 375dp or no taller than 600dp. It selects the shorter notice
		// strings.
		val compact = !(configuration.screenWidthDp >= 375 && configuration.screenHeightDp > 600)
		val locked = page.locked
		// Notice precedence: active hold expiry, then pending hold start, then the locked text
		// when there is no hold.
		val notice: String? =
			if (activeHold != null) {
				context.getString(
					if (compact) 2131690883 else 2131690882,
					formatDate(activeHold.expiresAt, "d MMM HH:mm"),
				)
			} else if (page.hasPendingHold()) {
				val pending = requireNotNull(page.reservation.pendingHold)
				context.getString(2131690148, formatDate(pending.slot.start, "d MMM HH:mm"))
			} else {
				if (hold == null && locked) context.getString(2131690022) else null
			}

		var noticeRes = page.noticeRes
		if (compact && noticeRes != null && noticeRes == 2131690844) noticeRes = 2131690845

		val checkout = page.checkout()
		val quote = (checkout as? PaidCheckout)?.quote
		val restriction = (checkout as? BlockedCheckout)?.restriction
		// A non-blank restriction message wins. Otherwise the text comes from the kind ordinal,
		// and ordinal 2 includes the limit when one is set.
		val restrictionText: String? =
			restriction?.message?.takeUnless { it.isBlank() }
				?: if (restriction != null) {
					when (restriction.kind.ordinal) {
						0 -> context.getString(2131690589)
						1 -> context.getString(2131690009)
						2 -> {
							val limit = restriction.limit
							if (limit != null)
								context.getString(2131690590, limit.toInt()) ?: context.getString(2131690587)
							else
								context.getString(2131690587)
						}
						3 -> context.getString(2131690587)
						else -> throw NoWhenBranchMatchedException()
					}
				} else null

		val canPay = page.draft() != null && checkout == null
		// Notice, page notice and restriction text are de-duplicated and joined with newlines. An
		// empty result becomes null.
		val messages = listOfNotNull(
			notice, noticeRes?.let { context.getString(it) }, restrictionText,
		).distinct().joinToString("\n")
		val message = if (messages.length == 0) null else messages
		val showPrice = quote != null && !page.priceHidden && !locked
		// The original price is shown only when the discount is greater than zero.
		val originalPrice = quote?.originalPrice?.takeIf { quote.discount().kopecks > 0L }

		val headerDates = headers.map { it.day }
		val firstRow = rows.firstOrNull()
		val gridInfo = GridInfo(headerDates, firstRow?.minute ?: 0, rows.size)
		val roomTitle = selectedRoom?.localName ?: selectedRoom?.name
		val showRoomPicker = singleRoom || columns.size > 1
		val selectedRoomId = slot?.roomID
		val selectedDay = slot?.day
		val selectedStart = slot?.range?.start
		val slotSummary = if (editable) slotText else null
		val totalText = if (quote != null) AppUtils.formatRubles(quote.total().kopecks) else null
		val originalText = originalPrice?.let { AppUtils.formatRubles(it.kopecks) }
		val discountText =
			if (originalPrice != null) AppUtils.formatRubles(requireNotNull(quote).discount().kopecks) else null
		val prepaid = quote != null && quote.prepaid
		val canBook = editable && hold != null && restriction == null
		val penalties = RestrictionKind.UNPAID_PENALTIES
		// Unpaid penalties are reported through hasPenalties, not as a general restriction.
		val restricted = restriction != null && restriction.kind != penalties
		val hasPenalties = restriction?.kind == penalties
		val showNotice = !locked && (activeHold != null || page.hasPendingHold())
		val hasExtras = page.extras.items.isNotEmpty() && quote != null

		val error = page.error
		// A known failure reason picks its texts through FailureTexts. Otherwise error kinds 0 and
		// 1 have fixed texts, and others use the error message or a generic title with no body.
		val errorText: ErrorText? =
			if (error != null) {
				val reason = error.reason
				if (reason != null) {
					val texts = FailureTexts.messagesFor(reason)
					ErrorText(context.getString(texts.titleRes), context.getString(texts.bodyRes))
				} else {
					when (error.kind.ordinal) {
						0 -> ErrorText(context.getString(2131690066), context.getString(2131690335))
						1 -> ErrorText(context.getString(2131690249), context.getString(2131690318))
						else -> {
							val text = error.message?.takeUnless { it.isBlank() } ?: context.getString(2131690248)
							ErrorText(text, null)
						}
					}
				}
			} else null

		return PageUiState(
			selection.day, schedule.today, schedule.lastDay, calendar, headers, rows, gridInfo,
			showRoomNames, roomTitle, showRoomPicker, selection.span, peopleOptions, currentOption,
			hasLongFreeRange, selectedRoomId, selectedDay, selectedStart, slotSummary, totalText, canPay,
			originalText, discountText, prepaid, message, canBook, showPrice, restricted, hasPenalties,
			showNotice, hasExtras, showPrice, errorText,
		)
	}

	//////////////////////////////////////////////////////////////////////////////
	// §buildCalendarDays(openingDay, lastBookingDay, unavailableDays)

	@Suppress("UNCHECKED_CAST")
	fun buildCalendarDays(
		openingDay: Long,
		lastBookingDay: Long,
		unavailableDays: List<Long>,
	): List<CalendarDay> {
		// The cache key covers all three inputs, so a change to any of them recomputes.
		val inputState = CalendarKey(openingDay, lastBookingDay, unavailableDays)

		// Reuse the last result while the input is unchanged
		if (tertiary == inputState)
			// The cached list is returned as the same instance, not a copy.
			return secondary as List<CalendarDay>

		// The calendar window runs from 365 days before the opening day to one calendar year after
		// it.
		val calendarToday = DateUtils.startOfDay(openingDay)
		val calendarFirstDay = DateUtils.addDays(-365, calendarToday)
		val yearAhead = DateUtils.calendarAt(calendarToday)
		yearAhead.add(Calendar.YEAR, 1)
		val calendarLastDay = yearAhead.timeInMillis

		DateUtils.startOfDay(calendarToday).coerceIn(calendarFirstDay, calendarLastDay)

		// Takes the first entry, so an empty list throws NoSuchElementException.
		val lastEnd = unavailableDays.first()

		// The start is the later of lastBookingDay and the earlier of that first entry and 30 days
		// before openingDay.
		val allowedLastDay = max(lastBookingDay, min(lastEnd, DateUtils.addDays(-30, openingDay)))

		// If the first entry lies past the window, the given days are used as they are. Otherwise
		// every day from the computed start through the window's end is listed.
		val booking: Iterable<Long> =
			if (lastEnd > calendarLastDay) {
				unavailableDays
			} else {
				buildList {
					val day = DateUtils.calendarAt(allowedLastDay)
					while (day.timeInMillis <= calendarLastDay) {
						add(day.timeInMillis)
						day.add(Calendar.DATE, 1)
					}
				}
			}

		// Each day records whether it is in unavailableDays, whether it is the opening day and
		// whether it falls before it.
		val result =
			booking.map {
				CalendarDay(
					it,
					unavailableDays.contains(it),
					it == openingDay,
					it < openingDay,
				)
			}

		// The result is stored before the key, and both are set before returning, so the next call
		// with equal input reuses this list.
		secondary = result
		tertiary = inputState
		return result
	}
}
