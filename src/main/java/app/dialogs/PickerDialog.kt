/*
 * A list dialog's picking: onPick receives the value of the item the user taps (ChoiceClickListener
 * kind 1, with the PickerItem of that row).
 */
package app.dialogs

class PickerDialog(val onPick: (Any?) -> Any?)
