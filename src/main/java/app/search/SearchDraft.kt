/*
 * Serializable form of the search inputs, stored as JSON by the view model and converted to and
 * from SearchQuery. The period is kept by name and resolved back to a SearchPeriod when read.
 * withFilters keeps the area range non-negative and ordered.
 */
package app.search

import app.chart.SearchPeriod
import app.chart.SearchQuery
import app.chart.SearchSort
import kotlin.math.max
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.controllers.search.SearchDraft")
data class SearchDraft(
    val persons: Int = 1,
    val day: Long? = null,
    val startMinute: Int? = null,
    val durationMinutes: Int? = null,
    val specialPeriod: String? = null,
    val filters: Map<Int, List<Int>> = mapOf(),
    val minArea: Int = 0,
    val maxArea: Int = 0,
    val category: String? = null,
    val sort: SearchSort = SearchSort.DEFAULT
) {
    companion object {
        /**
         * The copy that the first commit's Java callers make (StateUpdate): each bit of mask, from
         * persons (bit 0) to sort (bit 9), keeps that field of draft instead of the argument.
         */
        @JvmStatic
        fun copy(draft: SearchDraft, persons: Int, day: Long?, startMinute: Int?, durationMinutes: Int?, specialPeriod: String?, filters: Map<Int, List<Int>>?, minArea: Int, maxArea: Int, category: String?, sort: SearchSort?, mask: Int): SearchDraft {
            fun keeps(bit: Int) = (mask and (1 shl bit)) != 0
            return SearchDraft(
                if (keeps(0)) draft.persons else persons,
                if (keeps(1)) draft.day else day,
                if (keeps(2)) draft.startMinute else startMinute,
                if (keeps(3)) draft.durationMinutes else durationMinutes,
                if (keeps(4)) draft.specialPeriod else specialPeriod,
                if (keeps(5)) draft.filters else filters!!,
                if (keeps(6)) draft.minArea else minArea,
                if (keeps(7)) draft.maxArea else maxArea,
                if (keeps(8)) draft.category else category,
                if (keeps(9)) draft.sort else sort!!,
            )
        }

        /**
         * Sort is left DEFAULT because it is not taken from the query; the period is saved as its
         * name.
         */
        fun fromQuery(query: SearchQuery) = SearchDraft(
            persons = query.persons,
            day = query.day,
            startMinute = query.startMinute,
            durationMinutes = query.durationMinutes,
            specialPeriod = query.period?.name,
            filters = query.filters,
            minArea = query.minArea,
            maxArea = query.maxArea,
            category = query.category
        )
    }

    // Filter key 1 is not counted; an area range counts as one filter.
    val activeFilterCount: Int
        get() = filters.keys.count { it != 1 } +
                (if (minArea > 0 || maxArea > 0) 1 else 0)
    /**
     * A stored name with no matching entry gives null instead of failing decoding.
     */
    val period: SearchPeriod?
        get() = specialPeriod?.let { name ->
            SearchPeriod.entries.find { entry ->
                entry.name == name
            }
        }

    /**
     * Compares only filters and area; persons, dates, category and sort are ignored.
     */
    fun matchesFilters(other: SearchDraft) =
        filters == other.filters &&
                minArea == other.minArea &&
                maxArea == other.maxArea

    fun toQuery() = SearchQuery(
        persons = persons,
        day = day,
        startMinute = startMinute,
        durationMinutes = durationMinutes,
        period = period,
        filters = filters,
        minArea = minArea,
        maxArea = maxArea,
        category = category
    )

    /**
     * Example: minArea -5, maxArea 3 gives 0 and 3; minArea 10, maxArea 4 gives 10 and 10; maxArea
     * 0 or less stays 0.
     */
    fun withFilters(filters: Map<Int, List<Int>>, minArea: Int, maxArea: Int): SearchDraft {
        val minimum = max(
            a = minArea,
            b = 0
        )
        return copy(
            filters = filters,
            minArea = minimum,
            maxArea = if (maxArea > 0) max(minimum, maxArea) else 0
        )
    }
}
