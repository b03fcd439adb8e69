/* The view helpers of app.update.ViewUtils (dp, lookup by id, show or hide) under the name the booking list uses. */
package app.widget

typealias ViewUtils = app.update.ViewUtils
