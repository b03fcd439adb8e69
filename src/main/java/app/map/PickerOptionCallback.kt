/*
 * Turns a picker answer into a new filter state on FilterPanel; index chooses which picker the
 * answer came from, and options holds the values behind its rows.
 */
package app.map

import app.chart.NamedId
import app.chart.SearchPeriod

class PickerOptionCallback(
    private val owner: FilterPanel,
    private val options: List<Any?>,
    private val index: Int
) : (Any?) -> Unit {

    constructor(options: List<Any?>, owner: FilterPanel) : this(owner, options, 0)

    override operator fun invoke(answer: Any?) {
        when (index) {
            0 -> {
                // Rows 1 and 2 are fixed periods; from row 3 on, row n maps to options[n - 3], and
                // rows below 3 yield no hour.
                val selected = answer as Int
                val hour = options.getOrNull(selected - 3) as Int?
                val timePeriod = when (selected) {
                    1 -> SearchPeriod.TILL_END
                    2 -> SearchPeriod.NOW
                    else -> owner.filterState.period
                        .takeIf { hour != null && it == SearchPeriod.TILL_END }
                }
                // The duration is kept only while start plus duration fits into one day
                val duration = owner.filterState.durationMinutes
                    ?.takeIf { hour != null && hour + it <= 1440 }
                // For example, hour 1200 with a duration of 300 sums to 1500, which is over 1440,
                // so the duration is dropped.
                owner.publish(
                    owner.filterState.copy(
                        durationMinutes = duration,
                        startMinute = hour,
                        specialPeriod = timePeriod?.name
                    )
                )
            }

            1 -> {
                val selected = answer as Int
                owner.publish(
                    owner.filterState.copy(persons = (options[selected] as Number).toInt())
                )
            }

            2 -> {
                val selected = answer as Int
                // Row 0 clears the duration, row 1 selects the until-end period with no duration,
                // and row n from 2 on maps to options[n - 2].
                val duration = options.getOrNull(selected - 2) as Int?
                owner.publish(
                    owner.filterState.copy(
                        durationMinutes = duration,
                        specialPeriod = if (selected == 1) "TILL_END" else null
                    )
                )
            }

            else -> {
                // The answer is a set of names; the matching NamedId options are turned into ids
                // and sorted, so the order is stable.
                val checked = answer as Set<*>
                val selectedAreas = options
                    .filter { checked.contains((it as NamedId).name) }
                    .map { (it as NamedId).id }
                    .sorted()
                owner.updateSelected(1, selectedAreas)
            }
        }
    }
}
