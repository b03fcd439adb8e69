/* The heading helper of app.update.ViewUtils under the name the settings and photo rows use. */
package app.utils

typealias ViewUtils = app.update.ViewUtils
