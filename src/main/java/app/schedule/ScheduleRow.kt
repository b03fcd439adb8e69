/*
 * One minute's row: time text, cells, optional selection and blocks.
 */
package app.schedule

data class ScheduleRow(
    val minute: Int,
    val time: String,
    val cells: ArrayList<ScheduleCell>,
    val selection: ScheduleSelectionPlate?,
    val blocks: ArrayList<ScheduleBookingBlock>?
)
