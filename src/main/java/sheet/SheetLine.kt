/*
 * One text line of the panel's bottom sheet (ScreenBinding.showSheet); a bulleted line gets a
 * bullet in front.
 */
package sheet

data class SheetLine(val text: String, val bulleted: Boolean)
