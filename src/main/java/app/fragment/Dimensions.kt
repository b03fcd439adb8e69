/* The dp conversion of ResourceUtils under the name the action rows import. */
package app.fragment

typealias Dimensions = ResourceUtils
