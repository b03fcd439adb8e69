/*
 * One minute's row: time text, cells, optional selection and blocks (on the first row only: one
 * list of booking blocks per column, in column order).
 */
package app.schedule

data class ScheduleRow(
    val minute: Int,
    val time: String,
    val cells: ArrayList<ScheduleCell>,
    val selection: ScheduleSelectionPlate?,
    val blocks: ArrayList<List<ScheduleBookingBlock>>?
)
