/* The colour resolver of app.color under the name the app.theme callers import. */
package app.theme

typealias ColorResolver = app.color.ColorResolver
