/* The view helpers of app.update.ViewUtils under the name the checkout panel binder (StateBinder) uses. */
package app.ui.text

typealias Binder = app.update.ViewUtils
