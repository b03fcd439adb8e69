/*
 * One problem option of the room-problem (order) screen: the option, its row views, the line last
 * bound (count, note, photos), the flag set while the binder writes the views (so listeners can
 * ignore those changes), and the job that loads its photos.
 */
package app.screens

import app.bindings.OrderScreen
import app.bindings.SectionBinding
import app.state.OrderLine
import app.support.RoomProblemType
import kotlinx.coroutines.Job

class OptionRow(val screen: OrderScreen, val option: RoomProblemType, val binding: SectionBinding) {
    var line: OrderLine? = null
    var updating: Boolean = false
    var photoJob: Job? = null

    val key: String get() = option.code

    fun cancelPhotos() {
        photoJob?.cancel()
        photoJob = null
    }
}
