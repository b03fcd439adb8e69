/* Hand-on: okio.Sink, under the name its callers use. */
package app.buffer

typealias Sink = okio.Sink
