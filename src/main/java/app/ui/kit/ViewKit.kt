/* The view builders of app.update.ViewUtils under the name the booking state binder uses. */
package app.ui.kit

typealias ViewKit = app.update.ViewUtils
