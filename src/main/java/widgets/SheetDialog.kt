/* The panel's bottom sheet dialog (ScreenBinding.showSheet): the swipe-down dismissible sheet. */
package widgets

typealias SheetDialog = app.calendar2.SwipeDismissSheet
