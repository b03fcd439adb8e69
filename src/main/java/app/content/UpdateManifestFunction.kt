/*
 * Chooses one of five behaviours by kind. Kind 0 parses and validates an update manifest into an
 * AndroidRelease or null. Kinds 1 and 2 find the next delimiter in a char sequence and return its
 * index and length. Kind 3 builds a sequence of price items, kind 4 records a click, and the
 * default kind (BookingSync's onProgress) stores a room-problem report's send progress, photos
 * uploaded of the total, in its view model's state.
 */
package app.content

import analytics.ActionType
import analytics.AnalyticsTracker
import analytics.Screen
import support.RoomProblemViewModel
import app.release.AndroidRelease
import java.io.IOException
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.flow.update
import kotlinx.serialization.SerializationException
import okhttp3.Response
import place.psycho.prototype.PrototypeApp
import util.PriceCatalog
import util.PriceItem

class UpdateManifestFunction(
    val kind: Int,
    val state: Any?
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? { @Suppress("UNCHECKED_CAST") return when (kind) {
            0 -> { val body = (p1 as Response).body ?: throw IOException("Missing update manifest")
                val source = body.source() ?: throw IOException("Missing update manifest")
                // Any body for which source.request(8193L) is true is rejected before its text is read.
                if (source.request(8193L)) throw IOException("Update manifest is too large")
                // Malformed JSON becomes null instead of an exception, so the validation below
                // turns it into a null result. That validation also ties apk to versionCode, so
                // versionCode 42 accepts only a name ending in -42.apk.
                val parsed = try { DoorDrawable.json.decodeFromString(Manifest.serializer(), source.readUtf8()) } catch (e: SerializationException) { null }
                // A manifest that fails any of these checks is ignored.
                if (parsed == null || parsed.packageName != (state as DoorDrawable).packageName || parsed.versionCode !in 1L..Int.MAX_VALUE || parsed.versionName.length > 32 || !DoorDrawable.versionNamePattern.matches(parsed.versionName) || parsed.apk != "PsychoPlace-${ parsed.versionCode}.apk" || parsed.minSdk < 24 || parsed.apkSize !in 1L..104857600L || !DoorDrawable.sha256Pattern.matches(parsed.apkSha256)) null else AndroidRelease(parsed.versionCode, parsed.versionName, parsed.minSdk, parsed.apkSize, parsed.apkSha256) }
            // Every match has length 1, because only single characters are searched.
            1 -> (p1 as CharSequence).indexOfAny(state as CharArray, p2 as Int, false).let { if (it >= 0) it to 1 else null }
            // Finds the first delimiter at or after the start index and yields its index and length.
            2 -> { val sequence = p1 as CharSequence; val delimiters = state as List<String>; val startIndex = p2 as Int
                (if (delimiters.size == 1) { val delimiter = delimiters[0]
                    sequence.indexOf(string = delimiter, startIndex = startIndex, ignoreCase = false).let { if (it < 0) null else it to delimiter }
                } else {
                    // A negative start is clamped to 0. The range includes length itself, so an
                    // empty delimiter can still match at the very end.
                    val indices = (if (startIndex < 0) 0 else startIndex)..sequence.length
                    var matchResult: Pair<Int, String>? = null
                    // At each index the delimiters are tried in list order. For ["a", "ab"], the
                    // text "ab" matches "a" with length 1, not the longer delimiter.
                    for (index in indices) { val matchingDelimiter = delimiters.firstOrNull { it.regionMatches(thisOffset = 0, other = sequence, otherOffset = index, length = it.length, ignoreCase = false) }
                        if (matchingDelimiter != null) { matchResult = index to matchingDelimiter; break } }
                    matchResult })?.let { it.first to it.second.length }
            }
            3 -> { val items = PriceCatalog.itemsByKey[(state as Int?) to (p2 as Int)] ?: emptyList()
                // A p1 of 0 puts PriceItem(19, 2) ahead of the looked-up items, and a missing key
                // gives an empty list.
                if ((p1 as Int) == 0) sequenceOf(PriceItem(19, 2)) + items else items.asSequence() }
            4 -> { AnalyticsTracker.trackClick((state as PrototypeApp).analytics(), p1 as ActionType, p2 as Screen); Unit }
            else -> { val done = p1 as Int; val total = p2 as Int; (state as RoomProblemViewModel).stateFlow.update { it.copy(progress = done.toLong() to total.toLong()) }; Unit }
        }
    }
}
