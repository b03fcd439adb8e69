/* The accessibility helpers of app.update.ViewUtils (heading, custom action) under the name the photo map uses. */
package app.compose

typealias ViewUtils = app.update.ViewUtils
