/* Hand-on: okio.BufferedSource, under the name its callers use. */
package C2

typealias y_2 = okio.BufferedSource
