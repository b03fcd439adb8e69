/*
 * The app's inset-panel dialog base goes by two names: DialogFragmentBase is BaseDialogFragment.
 */
package app.dialog

typealias DialogFragmentBase = app.calendar2.BaseDialogFragment
