/*
 * Holds a code, optional friend and reward terms, share text and a URL; toString uses the Code
 * label.
 */
package app.booking2

data class CodeModel(
    val code: String,
    val friendTerms: String?,
    val rewardTerms: String?,
    val shareText: String,
    val url: String,
) {
    override fun toString(): String =
        "Code(code=$code, friendTerms=$friendTerms, rewardTerms=$rewardTerms, shareText=$shareText, url=$url)"
}
