/*
 * What a message composer shows: its text, placeholder and hint, attached photos, send progress,
 * and whether it is busy (preparing or sending), which locks the inputs.
 */
package app.presenters

data class ComposerUi(
    val text: String,
    val placeholder: String,
    val hint: String,
    val photos: Int,
    val progress: Pair<Int, Int>?,
    val busy: Boolean,
    val error: String?,
)
