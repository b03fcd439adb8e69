/* The colour resolver of app.color under the name the app.colors callers import. */
package app.colors

typealias ColorResolver = app.color.ColorResolver
