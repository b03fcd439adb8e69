/* The colour resolver of app.color under the name the support utilities import. */
package n

typealias ColorResolver = app.color.ColorResolver
