/*
 * Returns a suspend lambda that passes its two ints, with the fixed files and flag, to the chat
 * attachment manager's importAttachments.
 */
package app.booking5

fun importAttachments(
        fragment: BookingHostFragment,
        days: List<*>,
        flag: Boolean
): suspend (Int, Int) -> Any? = { first, second ->
    @Suppress("UNCHECKED_CAST")
    fragment.viewModel.chatAttachmentManager.importAttachments(days as List<android.net.Uri>, first, second, flag)
}
