/*
 * One chosen problem type's count, comment and photo handles, kept in the state's chosen map by
 * type key.
 */
package support

import app.persistence.TempFileHandle

data class RoomProblemEntry(val count: Int, val comment: String, val photos: List<TempFileHandle>)
