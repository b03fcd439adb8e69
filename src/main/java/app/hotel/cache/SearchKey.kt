/*
 * Value key of room, account and language with fixed text form.
 */
package app.hotel.cache

data class SearchKey(
    val room: Int,
    val account: String?,
    val language: String
) {
    override fun toString(): String = "Key(room=$room, account=$account, language=$language)"
}
