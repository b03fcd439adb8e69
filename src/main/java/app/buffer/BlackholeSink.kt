/* Hand-on: okio's blackholeSink(), under the name its callers use. */
package app.buffer

/** A sink that discards all it is given. The callers pass 0, the kind that stood for this sink. */
fun BlackholeSink(@Suppress("UNUSED_PARAMETER") kind: Int): okio.Sink = okio.blackholeSink()
