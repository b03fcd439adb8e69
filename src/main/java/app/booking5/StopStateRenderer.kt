/*
 * Renders a page onto the home screen in two stages. The first stage reruns only when the venue or
 * summary differs from what the screen last stored. The second stage always resubmits the host
 * model's places and rebinds the places view. The screen's lastVenue and lastSummary fields act as
 * the cache that stops the summary text and details being rebuilt on every page.
 */
package app.booking5

import app.booking2.BookingTextFormatter
import app.catalog.CategoryNames as Names
import app.geo.HomeFacts as VenueSummary
import app.format.PriceText
import app.ui2.HomeScreen
import app.ui2.PlacesView
import app.update.setTextOrGone

/**
 * Renders a [Page]: refreshes the venue summary line and details when the venue or its
 * summary changed, then updates the places list and its label.
 */
internal class StopStateRenderer(
    val screen: HomeScreen,
    val fragment: BookingHostFragment,
    val placesView: PlacesView,
    val formatter: BookingTextFormatter,
) : (Page) -> Unit {
    override fun invoke(page: Page) {
        val screen = this.screen
        val venue = page.catalog
        var summary = page.homeFacts
        // Uses equals, so an equal but new venue object skips the rebuild.
        if (screen.lastVenue != venue || screen.lastSummary != summary) {
            screen.lastVenue = venue
            screen.lastSummary = summary
            val summaryText = screen.binding.summaryText
            val venueFormatter = screen.formatter
            if (summary == null) {
                // No summary given: derive one from the venue itself.
                summary = if (venue != null) {
                    // The name count is the number of distinct normalized item names across all
                    // halls. Prices come only from non-hidden halls that have one, and the lowest
                    // becomes the summary price, or null when none exist.
                    val items = venue.halls.flatMap { it.items }
                    val nameCount = items.map { Names.normalize(it.name) }.toSet().size
                    val prices = venue.halls.filter { !it.hidden }.mapNotNull { venue.priceFor(it.id) }
                    VenueSummary(venue.entries.size, nameCount, prices.minOrNull())
                } else {
                    null
                }
            }
            val text: String? = run {
                val current = summary ?: return@run null
                // Any missing piece leaves the text null for setTextOrGone: no summary, no price,
                // a zero price, zero entries or zero names.
                val price = current.lowestPrice?.takeIf { it.amount > 0L } ?: return@run null
                val entryCount = current.entryCount
                if (entryCount <= 0) return@run null
                val nameCount = current.nameCount
                if (nameCount <= 0) return@run null
                val context = venueFormatter.context
                listOf(
                    context.resources.getQuantityString(2131558418, entryCount, entryCount),
                    context.resources.getQuantityString(2131558408, nameCount, nameCount),
                    context.getString(2131690180),
                    context.getString(2131690791, PriceText.format(price.amount)),
                ).joinToString(" \u2022 ")
            }
            setTextOrGone(summaryText, text)
            val description = venueFormatter.describe(venue)
            screen.description = description
            // Details count as fresh only when a venue exists and no items are selected.
            val isFresh = venue != null && screen.selectedItems.isNullOrEmpty()
            screen.detailsView.show(description, isFresh)
        }
        val fragment = this.fragment
        screen.submit(fragment.hostModel().places.value)
        val lines = if (venue != null) formatter.lines(venue, page.selection) else null
        val label = fragment.getString(2131690024)
        // The label is passed only when the page asks for a hint. Without a venue, the lines are
        // null.
        placesView.bind(if (page.showHint) label else null, lines)
    }
}
