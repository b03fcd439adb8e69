/*
 * Form state for text and phone; defaults describe an empty, idle form.
 */
package app.items

data class SearchWishView(
    val text: String = "",
    val phone: String = "",
    val askPhone: Boolean = false,
    val sending: Boolean = false,
    val done: Boolean = false,
    val error: Int? = null
)
