/* The colour resolver of app.color under the name the app.ui callers import. */
package app.ui

typealias ColorResolver = app.color.ColorResolver
