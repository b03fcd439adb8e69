/* Hand-on: okio.Sink, under the second name its callers use. */
package app.buffer

typealias DataSink = okio.Sink
