/* The colour resolver of app.color under the name the res callers import. */
package res

typealias ColorResolver = app.color.ColorResolver
