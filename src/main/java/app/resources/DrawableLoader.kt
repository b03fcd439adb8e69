/* The drawable loader (ContextCompat.getDrawable) of n under the name the app.resources callers import. */
package app.resources

typealias DrawableLoader = n.DrawableLoader
