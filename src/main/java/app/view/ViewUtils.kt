/* The heading and accessibility helpers of app.update.ViewUtils under the name the screens and the calendar use. */
package app.view

typealias ViewUtils = app.update.ViewUtils
