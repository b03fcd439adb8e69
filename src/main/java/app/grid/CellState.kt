/*
 * Schedule grid cell state and edge, under the package name the schedule cell uses.
 */
package app.grid

typealias CellState = app.schedule.model.CellState

typealias CellEdge = app.schedule.model.CellEdge
