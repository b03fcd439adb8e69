/* The colour resolver of app.color under the name the app.utils callers import. */
package app.utils

typealias ColorResolver = app.color.ColorResolver
