package app.bookings.dto

import app.booking4.EquipmentCatalog
import app.booking4.Type
import common.Money
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/** Equipment catalogue; [toDomain] converts it to the domain model, keying places by their number. */
@Serializable
data class EquipmentCatalogDTO(
    val kinds: List<Kind>,
    val stock: Map<String, Map<String, Map<String, Int>>>? = null,
    val rooms: Map<String, Map<String, Int>>? = null,
    val sameDayPlaces: Map<String, Int>? = null,
    val prices: Map<String, Price>? = null,
) {
    fun toDomain(): EquipmentCatalog {
        val kinds =
            kinds.mapTo(ArrayList()) { kind ->
                val id = kind.id
                app.booking4.Kind(
                    id = id,
                    name = kind.name ?: id,
                    types = kind.types.mapTo(ArrayList()) { v ->
                        val on = v.id
                        Type(id = on, title = v.title ?: on)
                    },
                )
            }
        // Only the second level is rekeyed: {"A": {"3": {"x": 2}}} becomes {"A": {3: {"x": 2}}},
        // and an inner key such as "x1" is dropped because it is not an integer.
        val stocks = (stock ?: emptyMap()).mapValues { room -> room.value.mapKeys() }
        val capacities = (rooms ?: emptyMap()).mapValues { room -> room.value.mapKeys() }
        return EquipmentCatalog(
            kinds,
            LinkedHashMap(stocks),
            LinkedHashMap(capacities),
            sameDayPlaces ?: emptyMap<String, Int>(),
            LinkedHashMap((prices ?: emptyMap()).mapValues { (_, price) ->
                app.booking4.Price(
                    amount = price.price?.let {
                        // Amounts are scaled by 100 and then rounded to whole cents with HALF_UP,
                        // so "12.5" gives 1250. A non-numeric string throws
                        // NumberFormatException, and a result outside the Long range throws
                        // ArithmeticException.
                        Money(
                            BigDecimal(it.content).movePointRight(2)
                                .setScale(0, RoundingMode.HALF_UP)
                                .longValueExact(),
                        )
                    },
                    hourly = price.hourly == true,
                    byPlace = LinkedHashMap((price.pricesByPlace ?: emptyMap()).mapKeys().mapValues {
                        // Per-place amounts use the same rounding to whole cents; a null hourly flag
                        // counts as false.
                        Money(
                            BigDecimal(it.value.content).movePointRight(2)
                                .setScale(0, RoundingMode.HALF_UP)
                                .longValueExact(),
                        )
                    }),
                    hourlyByPlace = (price.hourlyByPlace ?: emptyMap()).mapKeys(),
                )
            }),
        )
    }

    companion object {
        /**
         * The element serializers in descriptor order (kinds, stock, rooms, sameDayPlaces,
         * prices), as EquipmentCatalogSerializer reads them by index.
         */
        val commonMembers: Array<KSerializer<*>> = arrayOf(
            ListSerializer(Kind.serializer()),
            MapSerializer(String.serializer(), MapSerializer(String.serializer(), MapSerializer(String.serializer(), Int.serializer()))),
            MapSerializer(String.serializer(), MapSerializer(String.serializer(), Int.serializer())),
            MapSerializer(String.serializer(), Int.serializer()),
            MapSerializer(String.serializer(), Price.serializer()),
        )

        /** Keeps only the entries whose key parses as an int, keyed by that int. */
        fun <V> Map<String, V>.mapKeys(): Map<Int, V> =
            entries.mapNotNull { (key, value) -> key.toIntOrNull()?.let { k -> Pair(k, value) } }
                .toMap()
    }
}
