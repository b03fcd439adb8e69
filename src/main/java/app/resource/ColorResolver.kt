/* The colour resolver of app.color under the name the app.resource callers import. */
package app.resource

typealias ColorResolver = app.color.ColorResolver
