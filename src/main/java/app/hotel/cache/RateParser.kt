/*
 * Turns JSON text and objects into filter facts and pricing plans, dropping any field or entry
 * that is missing, mistyped or out of range instead of failing. parseFilter works on raw text,
 * while parseRates walks a parsed object through the small read and parse helpers. Prices become
 * Money in hundredths by rounding the value times 100, so 12.5 becomes 1250. No state is kept, so
 * calls may come in any order.
 */
package app.hotel.cache

import app.coroutine.AppUtils
import app.geo.DailyOffer
import app.geo.EditAction
import app.geo.HomeFacts
import app.geo.HourlyRate
import app.geo.MorningOffer
import app.geo.PersonsRange
import app.geo.PlanVat
import app.geo.PricingPlan
import common.Money
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import java.math.BigDecimal
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Разбирает JSON с тарифами и параметрами фильтра в модели приложения.
 */
object RateParser {
    /**
     * Returns null when the text is not a JSON object or any of the three values is absent,
     * non-numeric or not positive; for example minPrice 1500.5 gives Money(150050).
     */
    fun parseFilter(raw: String): HomeFacts? {
        val o = try {
            Json.parseToJsonElement(raw) as? JsonObject
        } catch (e: SerializationException) { null }
        val rooms = (o?.get("roomsNumber") as? JsonPrimitive)?.intOrNull
            ?.takeIf { it > 0 }
        val metro = (o?.get("metroNumber") as? JsonPrimitive)?.intOrNull
            ?.takeIf { it > 0 }
        // верхняя граница — Long.MAX_VALUE / 100, чтобы сумма в копейках помещалась в Long
        val minPrice = (o?.get("minPrice") as? JsonPrimitive)?.doubleOrNull
            ?.takeIf { it > 0 && it < 9.223372036854776E16 }
        return if (rooms == null || metro == null || minPrice == null) null
        else HomeFacts(rooms, metro, Money((minPrice * 100).roundToLong()))
    }

    /**
     * Keeps only integer entries from 0 through 6 in their original order, so [1, 9, 2.5, 6] gives
     * [1, 6]; a missing or non-array days value gives null, while an empty array gives an empty
     * list.
     */
    fun parseDays(o: JsonObject): List<Int>? =
        (o.get("days") as? JsonArray)
            ?.map { (it as? JsonPrimitive)?.intOrNull }
            ?.filter { it == null || it in 0..6 }
            ?.filterNotNull()

    fun readDouble(o: JsonObject, key: String): Double? =
        (o.get(key) as? JsonPrimitive)?.doubleOrNull?.takeIf { abs(it) <= MAX_DOUBLE }

    /**
     * Accepts values from 0 to MAX_MONEY; with required set, zero is also rejected, which is how
     * priceOld and most price fields demand a positive amount.
     */
    fun readPrice(o: JsonObject, key: String, required: Boolean = false): Money? =
        readDouble(o, key)
            ?.takeIf { it in 0.0..MAX_MONEY && (!required || it > 0) }
            ?.let { Money((it * 100).roundToLong()) }

    fun readInteger(o: JsonObject, key: String): Int? =
        (o.get(key) as? JsonPrimitive)?.intOrNull

    fun readList(o: JsonObject, key: String): List<JsonObject> =
        (o.get(key) as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }

    fun parsePersons(o: JsonObject): PersonsRange? =
        (o.get("persons") as? JsonObject)?.let { PersonsRange(readInteger(it, "start"), readInteger(it, "end")) }

    /**
     * The window is kept only when both ends are integers and end is strictly after start, so
     * start 10 with end 10 yields null.
     */
    fun parseTimeRange(o: JsonObject): Pair<Int, Int>? =
        (o.get("time") as? JsonObject)?.let {
            val start = readInteger(it, "start") ?: return@let null
            val end = readInteger(it, "end") ?: return@let null
            if (end > start) start to end else null
        }

    fun parseRates(o: JsonObject?): PricingPlan {
        if (o == null) return AppUtils.scalePlan(emptyList(), null, emptyList(), null)
        // The VAT percent must lie in (0, 100] and is rounded, so 20.4 becomes 20; it takes effect
        // only together with a vatMethod of add or extract.
        val ratePercent = readDouble(o, "vat")?.takeIf { it > 0 && it <= 100 }?.roundToInt()
        val method = (o.get("vatMethod") as? JsonPrimitive)?.let { text ->
            when (text.content) { "add" -> EditAction.ADD; "extract" -> EditAction.EXTRACT; else -> null }
}
        val hourly = readList(o, "hourly").mapNotNull { p ->
            val range = parseTimeRange(p)
            // Hourly entries without a valid window or price are skipped; unlike the other
            // sections, a zero price is allowed here.
            val price = if (range != null) readPrice(p, "price") else null
            if (range == null || price == null) null
            else HourlyRate(price, range.first, range.second, parseDays(p), parsePersons(p), readPrice(p, "priceOld", true))
        }
        // A morning offer needs a valid time window plus either a positive price or a multiplier
        // strictly between 0 and 1.
        val morning = (o.get("morning") as? JsonObject)?.let { m ->
            val range = parseTimeRange(m) ?: return@let null
            val price = readPrice(m, "price", true)
            val multiplier = readDouble(m, "multiplier")
                ?.takeIf { it > 0 && it < 1 }
                ?.let(BigDecimal::valueOf)
            if (price == null && multiplier == null) null
            else MorningOffer(parseDays(m), range.first, range.second, price, readPrice(m, "priceOld", true), multiplier)
        }
        val daily = readList(o, "daily").mapNotNull { p ->
            readPrice(p, "price", true)?.let {
                DailyOffer(parseDays(p), parsePersons(p), it, readPrice(p, "priceOld", true))
            }
        }
        return AppUtils.scalePlan(hourly, morning, daily, if (ratePercent != null && method != null) PlanVat(ratePercent, method) else null)
    }

    private const val MAX_DOUBLE = Double.MAX_VALUE
    private const val MAX_MONEY = 1.0e11
}
