/* The drawable loader (ContextCompat.getDrawable) of n under the name the app.compat callers import. */
package app.compat

typealias DrawableResolver = n.DrawableLoader
