/* Hand-on: the app's dialog base (app.calendar2.BaseDialogFragment) under the package the prompt sheet names. */
package app.fragment

typealias BaseDialogFragment = app.calendar2.BaseDialogFragment
