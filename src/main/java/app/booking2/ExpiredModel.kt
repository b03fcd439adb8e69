/*
 * Pairs a code with a note; toString uses the Expired label.
 */
package app.booking2

data class ExpiredModel(
    val code: String,
    val note: String,
) {
    override fun toString(): String = "Expired(code=$code, note=$note)"

    /** The note (the date the key expired) under the name PageBinder kind 12 reads. */
    val date: String get() = note
}
