/*
 * Which edge of the user's booking a schedule grid cell carries, for dragging that edge.
 */
package app.schedule.model

enum class CellEdge {
    START,
    END,
}
