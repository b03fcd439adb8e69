/*
 * Holds an optional start and end; either bound may be null.
 */
package app.geo

data class PersonsRange(val start: Int? = null, val end: Int? = null)
