/* The colour resolver of app.color under the name the app.res callers import. */
package app.res

typealias ColorResolver = app.color.ColorResolver
