/* The heading helper of app.update.ViewUtils under the name the messaging views use. */
package app.accessibility

typealias ViewUtils = app.update.ViewUtils
