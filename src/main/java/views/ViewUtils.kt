/* The view builders of app.update.ViewUtils under the name the map filter panel uses. */
package views

typealias ViewUtils = app.update.ViewUtils
