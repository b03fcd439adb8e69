/*
 * One row of a picker dialog: the label shown and the value handed to the dialog's onPick.
 */
package app.picker

data class PickerItem(val label: String, val value: Any?)
