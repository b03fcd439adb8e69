/* Hand-on: the block a select clause runs once it is selected, which kotlinx's SelectImplementation.ClauseData holds as Any, under the name app.select.ResumeState uses. */
package w1

typealias c_2 = Any
