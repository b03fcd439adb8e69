/*
 * A money amount as the server writes it (rubles, possibly with a fraction, as a JSON number or
 * string) in kopecks, rounded half-up. A value that is not a number throws NumberFormatException,
 * which the receipt parsers treat as an unreadable receipt.
 */
package app.pricing

import common.Money
import java.math.RoundingMode
import kotlinx.serialization.json.JsonPrimitive

fun JsonPrimitive.toCentsAmount(): Money =
    Money(content.toBigDecimal().movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact())
