/*
 * One photo route read back from the cache: its path, the requested language and the stored copy.
 */
package app.persistence

import app.dralevel.DraleVelCopy
import common.Language

data class RouteRecord(
    @JvmField val path: String,
    @JvmField val language: Language,
    @JvmField val copy: DraleVelCopy
) {
    override fun toString(): String = "Record(path=$path, language=$language, copy=$copy)"
}
