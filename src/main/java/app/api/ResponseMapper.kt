/*
 * Maps one input value to one result, with the mode fixed at construction choosing the conversion.
 * Each branch casts the input to the type it expects. Most modes are single-field reads or type
 * checks. Mode 0 parses a JSON error body from a stream. Mode 23 trims set-valued preferences
 * inside a MutablePreferences edit. No state is kept beyond mode, so one instance can serve any
 * number of calls.
 */
package app.api

import android.util.JsonReader
import android.util.JsonToken
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import app.api2.FormatException
import app.booking3.Key as LabelIconKey
import app.booking5.SavedBooking
import app.geo.MetroStation
import app.geo.Network
import app.geo.VisitText
import app.model3.JsonUtils
import app.sequence.KeyedMapper
import app.stats.DailyCounter
import app.ui.UiAction
import app.viewmodel.ListRow
import app.booking7.ScreenState
import io.appmetrica.analytics.impl.po
import io.appmetrica.analytics.impl.tf_2 as tf
import java.io.InputStream
import java.io.InputStreamReader
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Single function object whose behaviour is selected by [mode]. */
class ResponseMapper(val mode: Int) : (Any?) -> Any? {

    /**
     * The counter argument is never read; it only selects mode 23, the preference-trimming branch.
     */
    constructor(counter: DailyCounter) : this(23)

    override fun invoke(value: Any?): Any? {
        // Every branch casts value to its expected type, so input of the wrong type throws
        // ClassCastException instead of returning a fallback.
        when (mode) {
            // Reads an error body and re-serializes its "error", "message" and "data" fields.
            0 -> {
                val stream = value as InputStream
                val streamReader = InputStreamReader(stream, Charsets.UTF_8)
                try {
                    // use closes the JsonReader on success or failure. The LinkedHashMap keeps
                    // fields in input order, and a repeated name keeps its last value.
                    return JsonReader(streamReader).use { reader ->
                        val map = LinkedHashMap<String, JsonElement>()
                        reader.beginObject()
                        while (reader.hasNext()) {
                            val name = reader.nextName()
                            // message is kept only when it is a string, and data only when it is
                            // an array; otherwise the value is skipped. error goes through
                            // nextInt, so a non-numeric or null value throws, and that is turned
                            // into FormatException below.
                            when (name) {
                                "message" -> if (reader.peek() == JsonToken.STRING) {
                                    map[name] = JsonPrimitive(reader.nextString())
                                } else {
                                    reader.skipValue()
                                }
                                "error" -> map[name] = JsonPrimitive(reader.nextInt())
                                "data" -> if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    map[name] = JsonUtils.readArray(reader)
                                } else {
                                    reader.skipValue()
                                }
                                else -> reader.skipValue()
                            }
                        }
                        reader.endObject()
                        // Anything after the closing brace, such as a second object, is rejected.
                        if (reader.peek() != JsonToken.END_DOCUMENT) {
                            throw FormatException()
                        }
                        // Example: {"error":3,"message":"x","extra":1} yields
                        // {"error":3,"message":"x"}.
                        JsonObject(map).toString()
                    }
                } catch (e: IllegalStateException) {
                    throw FormatException()
                } catch (e: NumberFormatException) {
                    throw FormatException()
                }
            }
            13 -> {
                // True unless the key is exactly 100; a null key also gives true.
                val k = (value as Map.Entry<*, *>).key as Int?; return k == null || k != 100
            }
            21 -> return (value as ListRow).details.title
            22 -> return (value as ListRow).details.subtitle
            12 -> return value as String
            15 -> {
                val name = (value as MatchResult).value
                // Example: a match of "Ab" becomes "-ab"; Locale.ROOT keeps the case mapping
                // independent of the device language.
                return "-" + name.lowercase(Locale.ROOT)
            }
            20, 7, 8 -> return (value as MetroStation).name
            6 -> return (value as VisitText).text
            4 -> return (value as Network).name
            18 -> { value as UiAction; return Unit }
            17 -> return value as ScreenState
            // Returns null when the throwable has no cause.
            16 -> return (value as Throwable).cause
            5 -> return (value as LabelIconKey).label
            // Keeps only today's entry in each set-valued preference and stores how many were kept.
            23 -> {
                val preferences = value as MutablePreferences
                var count = 0L
                for (entry in preferences.asMap().entries) {
                    if (entry.value is Set<*>) {
                        @Suppress("UNCHECKED_CAST")
                        val key = entry.key as Preferences.Key<Set<String>>
                        val days = entry.value as Set<*>
                        val today = DailyCounter.dayKey(System.currentTimeMillis())
                        // A set holding today's key is cut down to just that key, and a set
                        // without it is removed whole. Example: three sets, two of which contain
                        // today, leave two one-element sets and a count of 2.
                        if (days.contains(today)) {
                            preferences[key] = setOf(today)
                            count += 1L
                            continue
                        }
                        preferences.remove(key)
                    }
                }
                val countKey = DailyCounter.countKey
                // A zero count removes the key instead of storing 0.
                if (count == 0L) {
                    preferences.remove(countKey)
                } else {
                    preferences[countKey] = count
                }
                // The result of this mode is the edit to preferences; the return value is always
                // null.
                return null
            }
            14 -> {
                val entry = value as Map.Entry<*, *>
                val key = entry.key as Int?
                val list = entry.value as List<*>
                val items = x1.j_2.Y0(list)
                // The entry's key, which may be null, is given to a KeyedMapper in mode 3
                // alongside the list items.
                val mapper = KeyedMapper(3, key)
                R1.u_2.b
                return R1.c_2(R1.q_2(items, mapper, null))
            }
            // These modes only check that the input is an Int.
            25, 26 -> { value as Int; return Unit }
            28 -> return po.a(value as ByteArray)
            27 -> return po.a(value as String)
            24 -> return (value as SavedBooking).id
            // The iterator is lazy; the sequence is not walked here.
            10 -> return (value as Sequence<*>).iterator()
            9 -> return value
            3, 1 -> { (value as JsonBuilder).ignoreUnknownKeys = true; return Unit }
            // True only for a null input.
            11 -> return value == null
            // Two-digit lowercase hex of a byte.
            2, 19 -> return String.format("%02x", value as Byte)
            else -> return tf.a(value as String)
        }
    }
}
