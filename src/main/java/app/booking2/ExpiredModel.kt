/*
 * Pairs a code with a note; toString uses the Expired label.
 */
package app.booking2

data class ExpiredModel(
    val code: String,
    val note: String,
) {
    override fun toString(): String = "Expired(code=$code, note=$note)"
}
