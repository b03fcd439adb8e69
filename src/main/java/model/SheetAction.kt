/*
 * One action row of the panel's bottom sheet (ScreenBinding.showSheet): its label, and the value
 * handed to the panel's callback when the row is tapped.
 */
package model

data class SheetAction(val label: String, val value: Any?)
