/* The colour resolver of app.color under the name the app.resources callers import. */
package app.resources

typealias ColorResolver = app.color.ColorResolver
