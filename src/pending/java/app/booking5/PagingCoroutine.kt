/*
 * Returns a suspend lambda that passes its two ints, with the fixed days and flag, to importDays.
 */
package app.booking5

fun importAttachments(
        fragment: BookingHostFragment,
        days: List<*>,
        flag: Boolean
): suspend (Int, Int) -> Any? = { first, second ->
    fragment.viewModel.attachments.importDays(days, first, second, flag)
}
