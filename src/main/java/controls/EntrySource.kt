/* Where the loading dialog (ScreenBinding's dialog form) gets its rows: loaded when it opens. */
package controls

fun interface EntrySource {
    suspend fun loadEntries(): List<String>
}
