/*
 * Collects stateless helpers used across the app for four jobs: reading typed values out of
 * kotlinx JSON objects, reading length-prefixed fields from an Android Parcel, wiring small view
 * behaviours (price rows, dialog buttons, dividers, swipe-to-refresh), and a few numeric and time
 * conversions. The JSON readers build on one another: getStringValue is the base that
 * getAmountInMinorUnits and getLongValue use, and parseBonusInfo and parseReview combine them into
 * model objects. The Parcel readers share one header format. readObjectHeader must run first to
 * get the end offset, each field reader then uses readFieldSize to find its length, and
 * checkFullyRead confirms that the reads stopped at that end. The swipe-refresh helpers share one
 * mutable job reference, which keeps refreshes from overlapping.
 */
package app.helpers

import android.app.AppOpsManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.widget.Button
import android.widget.EdgeEffect
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.R
import app.booking3.AlertDialogCustomViewBinding
import app.booking3.CalendarSubscriptionViewModel
import app.booking6.CallbackClickListener
import app.billing2.PointsRestriction
import kotlinx.coroutines.CoroutineScope
import app.coroutine.AppUtils
import app.dates.DateParser
import app.exception.ParcelException
import app.geo.Review
import app.model2.BonusInfo
import app.model2.CalendarSubscriptionToken
import app.model2.PointsBatch
import app.model2.PointsSource
import app.model2.SavedCard
import app.model2.SavedCardID
import app.payment.PaymentLevel
import app.payment.PaymentWarning
import app.persistence.DefaultValueProvider
import app.pricing.PriceDetailsViewModel
import app.pricing.DisplayKind
import app.pricing.PriceRow
import app.support.ComplaintType
import app.ui.LayoutChangeListener
import app.update.refreshCoroutine
import app.update.RefreshTriggerListener
import app.update.ScrollUpCallback
import common.Money
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.regex.Matcher

object AppHelpers {
    @JvmField
    var appContext: Context? = null
    @JvmField
    var flag: Boolean? = null

    /**
     * Picks the full label when it fits the button's inner width, otherwise the compact one. The
     * accessibility description always stays the full label, so screen readers never hear the
     * shortened text.
     */
    fun setFittingButtonText(button: Button, fullTextResId: Int, compactTextResId: Int) {
        val fullLabel = button.context.getText(fullTextResId)
        val padding =
            button.compoundPaddingStart + button.compoundPaddingEnd
        // The width is zero before the first layout, so this value goes negative and the compact
        // text is chosen until the button is measured again.
        val availableWidth = button.width - padding
        val fullWidth = button.paint.measureText(fullLabel.toString())
        val labelText = if (fullWidth <= availableWidth) {
            fullLabel
        } else {
            button.context.getText(compactTextResId)
        }
        // Both assignments are guarded so that repeated calls with an unchanged result do not
        // reset the text or the description on every pass.
        if (button.text != labelText) {
            button.text = labelText
        }
        if (button.contentDescription != fullLabel) {
            button.contentDescription = fullLabel
        }
    }

    /**
     * Missing keys, non-primitive values and primitives that are not parseable booleans all yield
     * false rather than null.
     */
    fun getBooleanValue(`object`: JsonObject, name: String): Boolean {
        val value = `object`[name] as? JsonPrimitive
        return if (value != null) {
            value.booleanOrNull == true
        } else {
            false
        }
    }

    fun buildWebcalUri(token: CalendarSubscriptionToken?): CalendarSubscriptionViewModel? {
        return if (token == null) {
            null
        } else {
            CalendarSubscriptionViewModel(
                Uri.Builder()
                    .scheme("webcal")
                    .authority("service.example")
                    .appendPath("api")
                    .appendPath("webcal")
                    .appendPath(token.token)
                    .build()
            )
        }
    }

    fun getEdgeEffectDistance(edgeEffect: EdgeEffect): Float {
        // On API levels below 31 the distance is reported as zero rather than queried.
        return if (Build.VERSION.SDK_INT >= 31) {
            C.b_2.b(edgeEffect)
        } else {
            0.0f
        }
    }

    /**
     * Uses the application context when one is available, so the preferences are not tied to a
     * short-lived context. Mode 0 opens the file as private.
     */
    fun getFcmPreferences(context: Context): SharedPreferences {
        val applicationContext = context.applicationContext
        return (applicationContext ?: context)
            .getSharedPreferences("com.google.firebase.messaging", 0)
    }

    /**
     * Byte is signed in Kotlin, so the comparison is made on the signed value; every byte from 0
     * to 127 passes.
     */
    fun isNotUtf8ContinuationByte(b: Byte): Boolean {
        return b > -65
    }

    /**
     * Rebuilds a string whose characters at even indexes come from oddValues and at odd indexes
     * from evenValues, e.g. "ace" and "bd" give "abcde". oddValues must be equal in length to
     * evenValues or exactly one character longer; any other pair throws.
     */
    fun interleave(oddValues: String, evenValues: String): String {
        val lengthDifference = oddValues.length - evenValues.length
        if (lengthDifference < 0 || lengthDifference > 1) {
            throw IllegalArgumentException("Invalid input received")
        }

        val result = StringBuilder(oddValues.length + evenValues.length)

        for (i in 0 until oddValues.length) {
            result.append(oddValues[i])
            if (evenValues.length > i) {
                result.append(evenValues[i])
            }
        }

        return result.toString()
    }

    /**
     * Returns minutes since midnight in Moscow local time for an epoch-millisecond timestamp, e.g.
     * 12:30 there gives 12*60+30 = 750.
     */
    fun getMoscowMinuteOfDay(timestamp: Long): Int {
        val calendar: Calendar = java.util.GregorianCalendar(
            TimeZone.getTimeZone("Europe/Moscow"),
            Locale.ROOT
        )
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.minimalDaysInFirstWeek = 4
        calendar.timeInMillis = timestamp
        return calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
    }

    /**
     * Parses a decimal string and scales it by 100, rounding half up. For example "12.345" becomes
     * 1234.5 and rounds to 1235, and "7" becomes 700. A missing, blank or non-numeric value counts
     * as zero. longValueExact throws ArithmeticException when the scaled amount does not fit in a
     * Long.
     */
    fun getAmountInMinorUnits(`object`: JsonObject, name: String): Money {
        val stringValue = getStringValue(`object`, name)
        var parsedAmount = stringValue?.let { it.toBigDecimalOrNull() }
        if (parsedAmount == null) {
            parsedAmount = BigDecimal.ZERO
        }
        val amountInMinorUnits = parsedAmount.movePointRight(2)
            .setScale(0, RoundingMode.HALF_UP).longValueExact()
        return Money(amountInMinorUnits)
    }

    /**
     * Null when the key is absent, not a primitive, or not numeric.
     */
    fun getDoubleValue(`object`: JsonObject, name: String): Double? {
        val value = `object`[name] as? JsonPrimitive
        return if (value != null) value.doubleOrNull else null
    }

    /**
     * Keeps only the elements that are objects, dropping any others silently. A missing key or a
     * non-array value gives an empty list.
     */
    fun getObjectList(`object`: JsonObject, name: String): List<JsonObject> {
        val array = `object`[name] as? JsonArray
        if (array != null) {
            val result = mutableListOf<JsonObject>()
            for (item in array) {
                if (item is JsonObject) {
                    result.add(item)
                }
            }
            return result
        }
        return emptyList()
    }

    fun applyWindowInsets(
        onApplyWindowInsetsListener: View.OnApplyWindowInsetsListener,
        view: FragmentContainerView,
        insets: WindowInsets
    ): WindowInsets {
        return onApplyWindowInsetsListener.onApplyWindowInsets(view, insets)
    }

    /**
     * From API 31 the result of the delegated call is returned. Below that, the pull is applied
     * and the requested delta is reported back unchanged.
     */
    fun setEdgeEffectPull(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
        if (Build.VERSION.SDK_INT >= 31) {
            return C.b_2.c(edgeEffect, deltaDistance, displacement)
        } else {
            C.a_2.a(edgeEffect, deltaDistance, displacement)
            return deltaDistance
        }
    }

    /**
     * Builds BonusInfo from a server object. Amounts go through getAmountInMinorUnits, timestamps
     * through getLongValue, and hours and original quantities are plain decimals that default to
     * zero.
     */
    fun parseBonusInfo(`object`: JsonObject): BonusInfo {
        val bonusPoints = getAmountInMinorUnits(`object`, "bonusPoints")
        val hoursText = getStringValue(`object`, "bonusHours")
        var parsedHours = hoursText?.let { it.toBigDecimalOrNull() }
        if (parsedHours == null) {
            parsedHours = BigDecimal.ZERO
        }

        // Each batch keeps its fields even when they are missing; only the final filter removes
        // batches whose current quantity is zero or negative.
        val bonusBatches = getObjectList(`object`, "bonusPointsList").map { batch ->
            val amount = getAmountInMinorUnits(batch, "quantity")
            val quantityText = getStringValue(batch, "originalQuantity")
            var parsedQuantity = quantityText?.let { it.toBigDecimalOrNull() }
            if (parsedQuantity == null) {
                parsedQuantity = BigDecimal.ZERO
            }
            PointsBatch(
                amount = amount,
                originalQuantity = parsedQuantity,
                originalSum = getAmountInMinorUnits(batch, "originalSum"),
                originalFee = getAmountInMinorUnits(batch, "originalFee"),
                receivedAt = getLongValue(batch, "originalDate"),
                refundable = getStringValue(batch, "refundable") in setOf("true", "1"),
                restrictions = getObjectList(batch, "restrictions").mapNotNullTo(ArrayList()) { restriction ->
                    if (getStringValue(restriction, "mode") == "include") {
                        val place = (restriction["place"] as? JsonPrimitive)?.intOrNull
                        val room = (restriction["room"] as? JsonPrimitive)?.intOrNull
                        PointsRestriction(place, room).takeIf { place != null || room != null }
                    } else {
                        null
                    }
                },
                expiresAt = getLongValue(batch, "expirationDate"),
                source = PointsSource.sources.firstOrNull { source ->
                    source.key == getStringValue(batch, "source")
                }
            )
        }.filter { batch -> batch.amount > Money.ZERO }

        // Cards without a userId are skipped. A missing label becomes an empty mask, while style,
        // gateway and addedAt may stay null.
        val savedCards = getObjectList(`object`, "paymentTokens").mapNotNull { `object` ->
            val cardId = getStringValue(`object`, "userId") ?: return@mapNotNull null
            SavedCard(
                cardId = SavedCardID(cardId),
                label = getStringValue(`object`, "label").orEmpty(),
                bank = getStringValue(`object`, "style"),
                gateway = getStringValue(`object`, "gateway"),
                addedAt = getLongValue(`object`, "addDate")
            )
        }

        return BonusInfo(bonusPoints, parsedHours, bonusBatches, savedCards)
    }

    /**
     * Boolean fields take four bytes on the wire, and any non-zero int counts as true.
     */
    fun readBooleanField(parcel: Parcel, header: Int): Boolean {
        checkHeaderSize(parcel, header, 4)
        return parcel.readInt() != 0
    }

    /**
     * The header must declare exactly four bytes, or checkHeaderSize throws before anything is
     * read.
     */
    fun readIntField(parcel: Parcel, header: Int): Int {
        checkHeaderSize(parcel, header, 4)
        return parcel.readInt()
    }

    /**
     * The size lives in the upper 16 bits of the header, e.g. a header of 0x00080002 gives 8. When
     * those 16 bits are all ones, the real size follows as a separate int, and reading it advances
     * the parcel.
     */
    fun readFieldSize(parcel: Parcel, header: Int): Int {
        return if ((header and -65536) != -65536) {
            header shr 16 and '\uffff'.code
        } else {
            parcel.readInt()
        }
    }

    /**
     * Rebuilds the container from scratch, one inflated row per model row in model order, so
     * calling it again with a new model replaces every earlier row.
     */
    fun renderPriceRows(
        layoutInflater: LayoutInflater,
        container: LinearLayout,
        model: PriceDetailsViewModel
    ) {
        container.removeAllViews()
        for (row in model.rows) {
            // The view model's rows are price rows.
            row as PriceRow
            // Inflating with attachToRoot false keeps the row's own layout params; the row is then
            // added explicitly on the next line.
            val rowView = layoutInflater.inflate(
                R.layout.view_hotel_reservation_price_row,
                container,
                false
            )
            container.addView(rowView)
            // Each required child is looked up by id, and a missing one throws
            // NullPointerException naming the resource, so layout and code must stay in step.
            val amountView = ViewBindings.findChildViewById<TextView>(
                rowView,
                R.id.priceRowAmountView
            ) ?: throw NullPointerException(
                "Missing required view with ID: "
                    .plus(rowView.resources.getResourceName(R.id.priceRowAmountView))
            )
            val oldPriceView = ViewBindings.findChildViewById<View>(rowView, R.id.priceRowOldAmountView)
                ?: throw NullPointerException(
                    "Missing required view with ID: "
                        .plus(rowView.resources.getResourceName(R.id.priceRowOldAmountView))
                )
            val detailsView = ViewBindings.findChildViewById<TextView>(
                rowView,
                R.id.priceRowDetailsView
            ) ?: throw NullPointerException(
                "Missing required view with ID: "
                    .plus(rowView.resources.getResourceName(R.id.priceRowDetailsView))
            )
            val titleView = ViewBindings.findChildViewById<TextView>(
                rowView,
                R.id.priceRowTitleView
            ) ?: throw NullPointerException(
                "Missing required view with ID: "
                    .plus(rowView.resources.getResourceName(R.id.priceRowTitleView))
            )
            val rowLayout = rowView as LinearLayout
            app.common.AppUtils.addViewTo(rowLayout, "getRoot(...)", rowLayout, rowLayout)
            titleView.text = row.title
            amountView.text = row.amount
            // The old-price view shows for the TOTAL row, and for ITEM rows only when the model is
            // not grouped.
            oldPriceView.visibility =
                if ((!model.grouped && row.kind == DisplayKind.ITEM) || row.kind == DisplayKind.TOTAL) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            detailsView.visibility = if (row.formulas.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            detailsView.text = row.formulas.joinToString("\n")
            // Styling is chosen by the declaration position of the row kind
            when (row.kind.ordinal) {
                0 -> {}
                2 -> amountView.setTextColor(
                    ContextCompat.getColor(
                        container.context,
                        R.color.hotel_booking_price_green
                    )
                )
                3 -> {
                    titleView.setTypeface(titleView.typeface, Typeface.BOLD)
                    amountView.setTypeface(amountView.typeface, Typeface.BOLD)
                }
                // Kinds at ordinals 1 and 4 share the secondary text colour, and only the
                // REFERENCE kind also gets its amount struck through.
                1, 4 -> {
                    val rowColor = ContextCompat.getColor(
                        container.context,
                        R.color.primaryTextColor2
                    )
                    titleView.setTextColor(rowColor)
                    amountView.setTextColor(rowColor)
                    if (row.kind == DisplayKind.REFERENCE) {
                        amountView.paintFlags = amountView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                }
                // This kind is shown as a heading: the heading typeface is applied, the amount is
                // hidden, and accessibility services are told that the title is a heading.
                5 -> {
                    titleView.typeface = AppUtils.getAppComponent(rowLayout).headingTypeface()
                    amountView.visibility = View.GONE
                    ViewCompat.setAccessibilityHeading(titleView, true)
                }
            }
        }
    }

    fun hideSystemUi(window: Window) {
        val decorView = window.decorView
        // ORs these flags into the current value, so visibility bits set earlier are kept.
        decorView.systemUiVisibility = decorView.systemUiVisibility or 1792
    }

    /**
     * Skips a field this reader does not handle by jumping past its declared size, which keeps the
     * reads that follow aligned.
     */
    fun skipUnknownField(parcel: Parcel, header: Int) {
        val size = readFieldSize(parcel, header)
        parcel.setDataPosition(parcel.dataPosition() + size)
    }

    /**
     * Computes (rating * 4 + 1) * 10, rounds it to the nearest integer and divides by ten. For
     * example 0.5 gives 30 and so 3.0, and 0.55 gives 32 and so 3.2.
     */
    fun roundToTenth(rating: Double): Double {
        val halfUpScaled = ((rating * 4 + 1) * 10).roundToInt()
        return halfUpScaled / 10.0
    }

    /**
     * Only string primitives are collected; numbers, booleans, nulls and nested values in the
     * array are skipped.
     */
    fun getStringList(json: JsonObject, key: String): List<String> {
        val array = json[key] as? JsonArray
        if (array != null) {
            val result = mutableListOf<String>()
            for (entry in array) {
                val textValue = (entry as? JsonPrimitive)?.let { text ->
                    if (text.isString) text.content else null
                }
                if (textValue != null) {
                    result.add(textValue)
                }
            }
            return result
        }
        return emptyList()
    }

    /**
     * The sign mask is all ones for a positive rotation and zero for rotation 0. A shift by 32 on
     * the JVM acts as a shift by 0, so without the mask rotation 0 would return the value itself
     * instead of 0.
     */
    fun rotateRight(value: Int, rotation: Int): Int {
        return (value ushr (32 - rotation)) and (-rotation shr 31)
    }

    /**
     * Accepts any primitive, not only strings, so numbers and booleans come back in their text
     * form, e.g. 5 gives "5". Blank text gives null.
     */
    fun getStringValue(`object`: JsonObject, name: String): String? {
        val value = `object`[name] as? JsonPrimitive ?: return null
        // JsonNull is itself a primitive whose content is the text "null"; checking for it here
        // keeps that text from being returned as a value.
        val resolvedValue = (if (value == JsonNull) {
            null
        } else {
            value
        }) ?: return null
        val textValue = resolvedValue.content
        return textValue.takeIf { it.isNotBlank() }
    }

    /**
     * Unlike getStringValue, only quoted string primitives count here. The text is trimmed, and an
     * empty result gives null.
     */
    fun getNonBlankStringValue(`object`: JsonObject, name: String): String? {
        val value = `object`[name] as? JsonPrimitive
        val textValue = value?.let { text ->
            if (text.isString) text.content else null
        }
        return textValue?.trim()?.toString()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Any failure while parsing, of any exception type, becomes null, so a malformed date never
     * stops the surrounding parse.
     */
    fun getLongValue(`object`: JsonObject, name: String): Long? {
        val value = getStringValue(`object`, name) ?: return null
        return try {
            DateParser.parseIsoTimestamp(value)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Builds a media picker request limited to images.
     */
    fun createDefault(): PickVisualMediaRequest {
        return PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
    }

    /** The same image-only request under the name the passport page picker launches. */
    fun imageRequest(): PickVisualMediaRequest = createDefault()

    /**
     * Reads the object's header and returns the absolute end offset of its data. Callers read
     * fields until that offset and then pass it to checkFullyRead.
     */
    fun readObjectHeader(parcel: Parcel): Int {
        val header = parcel.readInt()
        val size = readFieldSize(parcel, header)
        val dataStart = parcel.dataPosition()
        // The low 16 bits must carry the fixed object marker; anything else means the parcel is
        // not at the start of an object.
        if ((header and '\uffff'.code) != 20293) {
            throw ParcelException(
                "Expected object header. Got 0x".plus(Integer.toHexString(header)),
                parcel
            )
        }

        val end = dataStart + size
        // end < dataStart catches an Int overflow from a very large size, and the second test
        // rejects sizes running past the parcel's data.
        if (end < dataStart || end > parcel.dataSize()) {
            throw ParcelException(
                "Size read is invalid start=$dataStart end=$end",
                parcel
            )
        }
        return end
    }

    /**
     * Both buttons report through the same onResult callback, and the integer given to each
     * listener tells the two apart.
     */
    fun bindDialogButtons(
        binding: AlertDialogCustomViewBinding,
        onResult: (Any?) -> Unit
    ) {
        binding.positiveResult.typeface = AppUtils.getAppComponent(binding.items).buttonTypeface()
        binding.neutralResult.typeface = AppUtils.getAppComponent(binding.items).buttonTypeface()
        binding.positiveResult.setOnClickListener(CallbackClickListener(3, onResult))
        binding.neutralResult.setOnClickListener(CallbackClickListener(4, onResult))
        binding.items.addOnLayoutChangeListener(
            LayoutChangeListener(
                8,
                binding
            )
        )
    }
    
    /**
     * Throws when a field's declared size differs from the size its reader needs, before the value
     * itself is read.
     */
    fun checkHeaderSize(parcel: Parcel, header: Int, expectedSize: Int) {
        val actualSize = readFieldSize(parcel, header)
        if (actualSize != expectedSize) {
            val encodedSize = Integer.toHexString(actualSize)
            val message = StringBuilder(encodedSize.length + expectedSize.toString().length + actualSize.toString().length + "Expected size ".length + " got ".length + " (0x".length + ")".length)
                .append("Expected size ")
                .append(expectedSize)
                .append(" got ")
                .append(actualSize)
                .append(" (0x")
                .append(encodedSize)
                .append(")")
                .toString()
            throw ParcelException(message, parcel)
        }
    }

    /**
     * Appends a 1-pixel full-width divider inset 16dp on each side, e.g. 32 px at density 2.0. It
     * is marked not important for accessibility so screen readers skip it.
     */
    fun addDivider(layout: LinearLayout) {
        val divider = View(layout.context).apply {
            setBackgroundResource(R.color.divider)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        val margin = (16 * layout.resources.displayMetrics.density).toInt()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            1
        ).apply {
            marginStart = margin
            marginEnd = margin
        }
        layout.addView(divider, params)
    }

    /**
     * The literal "true" or any numeric text other than zero counts as true. For example "2" and
     * "-0.5" give true, while "0.00", "false", other text and null give false.
     */
    fun isTrueValue(value: JsonPrimitive?): Boolean {
        val text = value?.content ?: return false
        if (text == "true") {
            return true
        }

        val decimalValue = text.toBigDecimalOrNull()
        return decimalValue != null && decimalValue.signum() != 0
    }

    /**
     * Searches again from startIndex and wraps the matcher only when a match is found; otherwise
     * the result is null.
     */
    fun matchFrom(matcher: Matcher, startIndex: Int, seed: CharSequence): S1.j_2? {
        return if (matcher.find(startIndex)) {
            S1.j_2(matcher, seed)
        } else {
            null
        }
    }

    /**
     * The message's position picks its level from PaymentLevel.levels. Messages past the last
     * level, null messages and blank messages are dropped, and a null list gives an empty result.
     */
    fun buildIndexedItems(messages: List<String?>?, checked: Boolean): ArrayList<PaymentWarning> {
        val messageList = messages ?: emptyList()
        val result = ArrayList<PaymentWarning>()
        for ((index, message) in messageList.withIndex()) {
            val level = PaymentLevel.levels.getOrNull(index) ?: continue
            val text = message ?: continue
            if (!text.isBlank()) {
                result.add(PaymentWarning(level, text, checked))
            }
        }

        return result
    }

    /**
     * Returns null when the rating or the timestamp is missing or not finite; every other field
     * has a fallback.
     */
    fun parseReview(`object`: JsonObject, id: Long, allowOwner: Boolean): Review? {
        val rawRating = getDoubleValue(`object`, "rating")
        val rating = rawRating?.takeIf { it.isFinite() } ?: return null
        // The rating is clamped to the range 0..1, e.g. 1.4 becomes 1.0.
        val authorName = rating.coerceIn(0.0, 1.0)
        val timestamp = getDoubleValue(`object`, "timestamp")
            ?.takeIf { it.isFinite() }
            ?.toLong()
            ?: return null
        val prosAndCons = `object`["prosAndCons"] as? JsonObject
        val manualTranslation = getBooleanValue(`object`, "isManualTranslation")
        val author = getNonBlankStringValue(`object`, "name")
        val text = getNonBlankStringValue(`object`, "text").orEmpty()
        val answer = getNonBlankStringValue(`object`, "answer")
        // Only a weight of exactly 0.0 marks the review outdated; a missing weight does not.
        val outdated = getDoubleValue(`object`, "weight") == 0.0
        val translated = getBooleanValue(`object`, "isBestReviewOfRoom")
        return Review(
            id = id,
            author = author,
            rating = authorName,
            text = text,
            date = timestamp,
            answer = answer,
            isOutdated = outdated,
            isBest = translated,
            pros = prosAndCons?.let { prosAndConsObject ->
                getStringList(
                    prosAndConsObject,
                    "pros"
                )
            }.orEmpty(),
            cons = prosAndCons?.let { prosAndConsObject ->
                getStringList(
                    prosAndConsObject,
                    "cons"
                )
            }.orEmpty(),
            isOwn = allowOwner && getNonBlankStringValue(`object`, "user") != null,
            isTextMachineTranslated = !manualTranslation && getBooleanValue(`object`, "isTextTranslated"),
            isAnswerMachineTranslated = !manualTranslation && getBooleanValue(
                `object`,
                "isAnswerTranslated"
            )
        )
    }

    /**
     * Exactly one of the two buttons ends up selected: the neutral one for IMPROVEMENT, the
     * positive one for every other type.
     */
    fun updateSelectedTypeButtons(binding: AlertDialogCustomViewBinding, selectedType: ComplaintType) {
        binding.positiveResult.isSelected = selectedType != ComplaintType.IMPROVEMENT
        binding.neutralResult.isSelected = selectedType == ComplaintType.IMPROVEMENT
    }

    /**
     * Null input and any parse failure both give null.
     */
    fun parseLongOrNull(value: String?): Long? {
        return value?.let {
            try {
                DateParser.parseIsoTimestamp(it)
            } catch (_: Throwable) {
                null
            }
        }
    }

    /**
     * Connects pull-to-refresh and an accessibility action to the same refresh. Both paths share
     * one job reference, so neither can start a refresh while the other's is still running.
     */
    fun setupSwipeRefresh(
        refreshLayout: SwipeRefreshLayout,
        scrollingView: ViewGroup,
        scope: CoroutineScope,
        canRefresh: () -> Boolean,
        refresh: suspend () -> Unit
    ) {
        val job = Ref.ObjectRef<Job?>()
        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                refreshLayout.context,
                R.color.hintColor
            )
        )
        refreshLayout.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                refreshLayout.context,
                R.color.normalBackgroundColor
            )
        )

        // canRefresh also decides whether the child view counts as able to scroll up, which
        // controls when the pull gesture is allowed.
        refreshLayout.setOnChildScrollUpCallback(
            ScrollUpCallback(
                canRefresh,
                0, scrollingView
            )
        )
        refreshLayout.setOnRefreshListener(
            RefreshTriggerListener(
                job,
                canRefresh,
                refreshLayout, scope, refresh,
                0
            )
        )

        ViewCompat.addAccessibilityAction(
            scrollingView,
            refreshLayout.context.getString(R.string.paymentCardsRefreshHint),
            RefreshTriggerListener(job, canRefresh, refreshLayout, scope, refresh, 1)
        )
    }

    /**
     * Same as setupSwipeRefresh, with a default refresh condition supplied.
     */
    fun setupSwipeRefreshDefault(
        refreshLayout: SwipeRefreshLayout,
        scrollingView: ViewGroup,
        scope: CoroutineScope,
        refresh: suspend () -> Unit
    ) {
        setupSwipeRefresh(
            refreshLayout, scrollingView, scope,
            // Kind 8 always allows the refresh.
            { DefaultValueProvider(8)() as Boolean },
            refresh
        )
    }

    /**
     * Returns true only when a new refresh coroutine was launched. A call that arrives while the
     * previous job is active is ignored and leaves the spinner alone.
     */
    fun refreshWhenNeeded(
        job: Ref.ObjectRef<Job?>,
        canRefresh: () -> Boolean,
        refreshLayout: SwipeRefreshLayout,
        scope: CoroutineScope,
        refresh: suspend () -> Unit
    ): Boolean {
        val previousJob = job.element
        if (previousJob != null && previousJob.isActive) {
            return false
        }

        val shouldRefresh = canRefresh.invoke()
        // Turning the spinner off here matters because the gesture itself has already switched it
        // on.
        if (!shouldRefresh) {
            refreshLayout.isRefreshing = false
            return false
        }

        refreshLayout.isRefreshing = true
        // The new job is stored in the shared reference so that the next trigger can see it is
        // still running.
        job.element = scope.launch(block = refreshCoroutine(refresh, refreshLayout))
        return true
    }

    /**
     * Cancels the channel, passing the consumer's failure on as the cause. A failure that is not a
     * CancellationException is wrapped in one with the original as its cause, and a null failure
     * cancels with no cause.
     */
    fun closeChannel(parent: ReceiveChannel<*>, failure: Throwable?) {
        val cancellation = failure?.let {
            it as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed").apply {
                initCause(it)
            }
        }
        parent.cancel(cancellation)
    }

    /**
     * The range is half-open, so equal bounds such as [5, 5) are rejected as empty.
     */
    fun checkRandomRange(fromInclusive: Long, untilExclusive: Long) {
        if (untilExclusive <= fromInclusive) {
            throw IllegalArgumentException(
                "Random range is empty: [$fromInclusive, $untilExclusive)."
            )
        }
    }

    /**
     * Returns -1 when the runtime permission is denied, and 0 when no app op is found for it or
     * the op check returns 0; any other result gives -2.
     */
    fun checkOpPermission(context: Context, permString: String): Int {
        val pid = Process.myPid()
        val uid = Process.myUid()
        var realPackage = context.packageName
        
        if (context.checkPermission(permString, pid, uid) == -1) {
            return -1
        }
        
        var i = 0
        val appOp = m.e_2.d(permString) ?: return 0
        
        // Without a package name, the first package registered for this uid is used, and a uid
        // with no packages counts as denied.
        if (realPackage == null) {
            val names = context.packageManager.getPackagesForUid(uid)
            if (names == null || names.size <= 0) {
                return -1
            }
            realPackage = names[0]
        }
        
        val myUid = Process.myUid()
        val myPackage = context.packageName
        
        // The branch for API 29 and above checks the calling uid first and runs the second check
        // only when that one returns 0.
        if (myUid == uid && myPackage == realPackage) {
            if (Build.VERSION.SDK_INT < 29) {
                val appOpsManager = m.e_2.a(context, AppOpsManager::class.java)
                i = m.e_2.c(appOpsManager, appOp, realPackage)
            } else {
                val appOpsManager = m.f_2.c(context)
                i = m.f_2.a(appOpsManager, appOp, Binder.getCallingUid(), realPackage)
                if (i == 0) {
                    i = m.f_2.a(appOpsManager, appOp, uid, m.f_2.b(context))
                }
            }
        } else {
            val appOpsManager = m.e_2.a(context, AppOpsManager::class.java)
            i = m.e_2.c(appOpsManager, appOp, realPackage)
        }
        
        return if (i == 0) {
            0
        } else {
            -2
        }
    }

    /**
     * Both must be positive. When they are equal, the message names only size, because the two
     * values are the same.
     */
    fun requireSizeAndStep(size: Int, step: Int) {
        if (size <= 0 || step <= 0) {
            val message = if (size != step) {
                "Both size $size and step $step must be greater than zero."
            } else {
                "size $size must be greater than zero."
            }
            throw IllegalArgumentException(message)
        }
    }

    /**
     * delta is the number of target units in one source unit, e.g. 1000 when going from seconds to
     * milliseconds, so 2.5 becomes 2500.0. When the target unit is larger, convert truncates delta
     * to 0, so the value is divided instead: 1500 ms to seconds gives 1500 / 1000 = 1.5.
     */
    fun convertDuration(sec: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
        val delta = targetUnit.toTimeUnit().convert(1L, sourceUnit.toTimeUnit())
        return if (delta > 0) {
            sec * delta
        } else {
            sec / sourceUnit.toTimeUnit().convert(1L, targetUnit.toTimeUnit())
        }
    }

    /**
     * TimeUnit.convert truncates toward zero and clamps at Long.MIN_VALUE and Long.MAX_VALUE
     * instead of overflowing.
     */
    fun convertTimeUnit(sec: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.toTimeUnit().convert(sec, sourceUnit.toTimeUnit())
    }

    /**
     * Below API 31 the attributes are not used and a plain EdgeEffect is returned.
     */
    fun createEdgeEffect(context: Context, attrs: AttributeSet?): EdgeEffect {
        if (Build.VERSION.SDK_INT >= 31) {
            return C.b_2.a(context, attrs)
        } else {
            return EdgeEffect(context)
        }
    }

    /**
     * A declared size of zero means the field holds null. After a read, the position is set from
     * the declared size rather than from what readBundle used, which keeps the following fields
     * aligned.
     */
    fun readBundleField(parcel: Parcel, header: Int): Bundle? {
        val fieldSize = readFieldSize(parcel, header)
        val position = parcel.dataPosition()
        if (fieldSize == 0) {
            return null
        } else {
            val bundle = parcel.readBundle()
            parcel.setDataPosition(position + fieldSize)
            return bundle
        }
    }

    /**
     * Same size-then-skip pattern as readBundleField, with the object built by the given creator.
     */
    fun readParcelableField(parcel: Parcel, header: Int, creator: Parcelable.Creator<*>): Parcelable? {
        val size = readFieldSize(parcel, header)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val parcelable = creator.createFromParcel(parcel) as Parcelable
            parcel.setDataPosition(start + size)
            return parcelable
        }
    }

    /**
     * A zero size gives null. Otherwise the position is moved to the declared end after reading.
     */
    fun readStringField(parcel: Parcel, header: Int): String? {
        val size = readFieldSize(parcel, header)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }

        val text = parcel.readString()
        parcel.setDataPosition(start + size)
        return text
    }

    /**
     * A zero size gives null. Otherwise the typed array is built with the creator and the position
     * is moved to the declared end.
     */
    fun <T> readTypedArrayField(
        parcel: Parcel,
        header: Int,
        creator: Parcelable.Creator<T>
    ): Array<T>? {
        val size = readFieldSize(parcel, header)
        val startPosition = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val array = parcel.createTypedArray(creator)
            parcel.setDataPosition(startPosition + size)
            return array
        }
    }

    /**
     * Expects a ten-digit national number, e.g. "9001234567" becomes "+7 900 123-45-67". Input
     * shorter than eight characters makes substring throw StringIndexOutOfBoundsException.
     */
    fun formatRussianPhone(t: String): String {
        return buildString {
            append("+7")
            append(" ")
            append(t.take(3))
            append(" ")
            append(t.substring(3, 6))
            append("-")
            append(t.substring(6, 8))
            append("-")
            append(t.substring(t.length - (if (2 > t.length) t.length else 2)))
        }
    }

    /**
     * Throws unless reading stopped exactly at the end offset returned by readObjectHeader.
     */
    fun checkFullyRead(parcel: Parcel, size: Int) {
        if (parcel.dataPosition() != size) {
            val message = StringBuilder("Overread allowed size end=".length + size.toString().length)
                .append("Overread allowed size end=")
                .append(size)
                .toString()
            throw ParcelException(message, parcel)
        }
    }

    /**
     * Gives the index of the highest set bit, e.g. 10 has 28 leading zeros, so the result is 3. An
     * input of 0 gives -1, and any negative input gives 31.
     */
    fun floorLog2(x: Int): Int {
        return 31 - Integer.numberOfLeadingZeros(x)
    }
}
