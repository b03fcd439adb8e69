/*
 * Holds a cached file together with its optional media type and its length in bytes.
 */
package app.cache

import java.io.File

internal data class Prepared(val file: File, val type: String?, val length: Long)
