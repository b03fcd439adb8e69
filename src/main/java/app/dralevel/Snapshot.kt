package app.dralevel

/** A cached copy, or `null` when there is none, with the generation and revision it was read at. */
data class Snapshot(val copy: DocumentCopy?, val generation: Long, val revision: Long)
