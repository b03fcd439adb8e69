/*
 * Suggests further filters from the current selection through a fixed (feature, value) rule table.
 * It also decides from the selected options whether the massage table is allowed, and prices that
 * table from an equipment catalog.
 */
package app.chart

import app.booking4.EquipmentCatalog
import app.cart.CartEquipment
import common.Money
import java.math.BigDecimal
import java.math.MathContext
import java.util.TreeMap

object SearchFilters {
	private val MASSAGE_TABLE = CartEquipment.MASSAGE_TABLE

	/**
	 * With a type given, only feature 27 can be suggested, and only for "for-recording" when 27 is
	 * not already chosen. Otherwise rules are looked up for each selected feature under value 1.
	 */
	fun filterSuggestions(type: String?, filters: FilterMap): List<SuggestedFeature> {
		return if (type != null) {
			listOf(SuggestedFeature(27, null)).filter { (feature, _) ->
				type == "for-recording" && !filters.containsKey(feature)
			}
		} else (TreeMap(filters))
			.entries.asSequence()
			.filter { (feature) ->
				FILTER_RULES[feature to 1] != null
			}
			.flatMap { (feature, values) ->
				if (feature!!.toInt() != 2 || 12 !in values)
					// The TreeMap walks features in ascending order, so distinctBy keeps the first
					// suggestion per feature. For feature 2 with option 12, the (2, 0) rules come
					// first. For example, {27: any} yields 4, 48 and 43, minus any already chosen.
					FILTER_RULES[feature.toInt() to 1].orEmpty()
				else FILTER_RULES[feature to 0].orEmpty() +
						FILTER_RULES[feature to 1].orEmpty()
			}
			.filter { (key) ->
				!filters.containsKey(key)
			}
			.distinctBy(SuggestedFeature::feature)
			.toList()
	}

	fun isMassageAllowed(filters: FilterMap): Boolean {
		fun hasMultiple(feature: Int): Boolean =
			filters[feature].orEmpty().any { option ->
				option == 1 || option == 3
			}

		// True if feature 45 holds option 1 or 3, feature 59 holds 1, or feature 2 holds 12;
		// absent features count as empty.
		return hasMultiple(45) || 1 in filters[59].orEmpty() ||
				12 in filters[2].orEmpty()
	}


	fun priceFor(
		placeId: Int,
		minutes: Int,
		catalog: EquipmentCatalog?,
	): Money? {
		// Null without a catalog, a massage-table entry or a base amount. The place's own amount
		// and hourly flag override the entry defaults, and hourly prices scale by minutes/60, so a
		// base of 30 for 90 minutes gives 45.
		val entry = catalog?.prices?.get(MASSAGE_TABLE.type) ?: return null
		val base = entry.byPlace[placeId] ?: entry.amount ?: return null
		val hourly = entry.hourlyByPlace[placeId] ?: entry.hourly
		return if (hourly)
			base * BigDecimal.valueOf(minutes.toLong()).divide(BigDecimal.valueOf(60L), MathContext.DECIMAL128)
		else base
	}

	private val FILTER_RULES: Map<Pair<Int, Int>, List<SuggestedFeature>> = mapOf(
		(2 to 4) to listOf(
			SuggestedFeature(8, null),
			SuggestedFeature(21, null),
			SuggestedFeature(45, 3),
			SuggestedFeature(43, null),
		),
		(27 to 1) to listOf(
			SuggestedFeature(4, 100),
			SuggestedFeature(48, 1),
			SuggestedFeature(43, null),
		),
		(30 to 3) to listOf(
			SuggestedFeature(33, null),
			SuggestedFeature(43, null),
		),
		(7 to 1) to listOf(
			SuggestedFeature(43, null),
		),
		(2 to 2) to listOf(
			SuggestedFeature(3, null),
			SuggestedFeature(43, null),
		),
		(2 to 9) to listOf(
			SuggestedFeature(18, null),
			SuggestedFeature(20, null),
			SuggestedFeature(48, 1),
			SuggestedFeature(43, null),
		),
		(44 to 1) to listOf(
			SuggestedFeature(3, null),
			SuggestedFeature(48, 1),
			SuggestedFeature(43, null),
		),
		(2 to 1) to listOf(
			SuggestedFeature(47, null),
			SuggestedFeature(43, null),
		),
		(45 to 3) to listOf(
			SuggestedFeature(43, null),
		),
		(30 to 1) to listOf(
			SuggestedFeature(43, null),
		),
		(4 to 4) to listOf(
			SuggestedFeature(43, null),
		),
		(4 to 2) to listOf(
			SuggestedFeature(43, null),
		),
		(4 to 6) to listOf(
			SuggestedFeature(43, null),
		),
	)
}
