/*
 * The app's bottom-sheet dialogs under the name ClickAction dismisses them by: the inset-panel
 * dialog base (booking, metro, input).
 */
package app.sheet

typealias SheetDialogFragment = app.calendar2.BaseDialogFragment
