/*
 * Holds one UI state snapshot: MainActivityActionFactory kind 3 wraps the activity's UI state in
 * it, and DispatchTask kind 4 asks whether it holds one.
 */
package app.state

class StateFlowHolder(@JvmField val value: Any?)
