/* The colour resolver of app.color under the name the app.compat callers import. */
package app.compat

typealias ColorResolver = app.color.ColorResolver
