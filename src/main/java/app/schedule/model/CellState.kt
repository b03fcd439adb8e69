/*
 * What a schedule grid cell shows: free, the user's own booking, a cleaning gap, or closed.
 */
package app.schedule.model

enum class CellState {
    FREE,
    MINE,
    GAP,
    CLOSED,
}
