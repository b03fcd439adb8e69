/* The screen that opened the loading dialog (ScreenBinding's dialog form): told which row was chosen. */
package screens

fun interface ScreenHost {
    fun onEntryChosen(index: Int, entry: String)
}
