/*
 * The options the error dialog shows for an add to the cart (Page.error, ErrorDialogStateUpdater):
 * the slot they are for, the add's success once it came back, the message (a string resource id)
 * when it did not, and whether the add is still loading.
 */
package app.cart3

data class ProlongOptions(
    val item: AddRequest? = null,
    val data: AddSuccess? = null,
    val uiMessage: Int? = null,
    val loading: Boolean = false,
)
