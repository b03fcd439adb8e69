/* Hand-on: okio.Source, under the name its callers use. */
package app.buffer

typealias Source = okio.Source
