/*
 * Shows a diffed list of booking rows, with one view type per row kind. getItemViewType maps each
 * row's class to a CacheKey and returns its ordinal. onCreateViewHolder turns that ordinal back
 * into a CacheKey through CacheKey.entries, inflates the layout and wraps it in the matching
 * holder. onBindViewHolder picks a branch by holder class and casts the item at the same position
 * to the matching row class. All three methods therefore rely on the same CacheKey order, and on
 * each holder being bound only to rows of its own kind. Clicks and toggles go to the dispatchers
 * passed to the constructor.
 */
package app.booking6

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.booking2.FunctionReferenceDispatcher
import app.booking3.BookingListRow
import app.booking3.CalendarSubscription
import app.booking3.CanceledFilter
import app.booking3.Heading
import app.booking3.Link
import app.booking3.Month
import app.booking3.More
import app.booking3.Notice
import app.booking3.Reservation
import app.booking3.Section
import app.booking5.CheckoutActionHandler
import app.booking5.EventDispatcher
import app.booking5.ItemComparator
import app.booking5.ReceiverFunctionAdapter
import app.color.ColorResolver
import app.coroutine.AppUtils
import app.exception.ParcelException
import app.messaging.TaggedHolder
import app.ui.ToggleListener2
import app.ui.binding.ActionRowBinding
import app.ui.binding.ButtonBinding
import app.ui.binding.ControlPanelBinding
import app.ui.binding.LabelBinding
import app.ui.binding.TwoLineItemBinding
import app.util.DiffListAdapter
import app.util.ViewHolder
import app.utils.bindOfferCard
import app.widget.ViewUtils

/**
 * Dispatchers are only invoked from listeners set in onBindViewHolder, so none runs before a row
 * is bound; headingBinding goes to bindOfferCard for reservation rows, not to the heading row.
 */
internal class BookingListAdapter(
      val headingBinding: EventDispatcher,
      val onReservationClick: (Any?) -> Any?,
      val onReservationLongClick: (Any?) -> Any?,
      val filterBinding: EventDispatcher,
      val sectionBinding: EventDispatcher,
      val onMonthClick: FunctionReferenceDispatcher,
      val onLinkClick: (Link) -> Any?,
      val calendarBinding: CheckoutActionHandler,
      val moreBinding: ReceiverFunctionAdapter,
) : DiffListAdapter<BookingListRow?>(ItemComparator<Any>(2)) {
    /**
     * Heading and CalendarSubscription are matched by equality and every other kind by type check;
     * a null item or an unmatched kind throws ParcelException. For example, a Month row yields
     * CacheKey.MONTH.ordinal, which onCreateViewHolder maps back to MONTH.
     */
    public override fun getItemViewType(position: Int): Int {
        val item: BookingListRow? = getItem(position)
        return (if (item == Heading.INSTANCE) CacheKey.HEADING else (if (item is Notice) CacheKey.NOTICE else (if ((item
                    is CanceledFilter)
        ) CacheKey.FILTER else (if (item is Section) CacheKey.SECTION else (if (item is Month)
            CacheKey.MONTH else (if (item is Reservation) CacheKey.RESERVATION else (if ((item
                    is Link)
        ) CacheKey.LINK else (if (item is More) CacheKey.MORE else (if ((item == CalendarSubscription.INSTANCE))
            CacheKey.CALENDAR else throw ParcelException()))))))))).ordinal
    }

    public override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
        val row: ViewHolder
        val inflater: LayoutInflater = LayoutInflater.from(group.context)
        // A viewType outside CacheKey.entries throws before any inflation; each branch either
        // assigns row or returns early.
        when (CacheKey.entries[viewType]) {
            CacheKey.HEADING -> {
                // Inflating with attachToRoot false leaves attaching to the list; the root is cast
                // to TextView, so a layout with another root type fails with ClassCastException.
                val view: View = inflater.inflate(2131427372, group, false)
                    ?: throw NullPointerException("rootView")
                row = HeadingHolder(LabelBinding(view as TextView))
            }

            CacheKey.NOTICE -> {
                val view: View = inflater.inflate(2131427373, group, false)
                // id of the first child view that could not be found
                var missingId = 2131296347
                val text = ViewBindings.findChildViewById<TextView>(view, 2131296347)
                if (text != null) {
                    // Advanced before the next lookup so that, if only the button is absent, the
                    // exception reports the button's id rather than the text's.
                    missingId = 2131296350
                    val button = ViewBindings.findChildViewById<Button>(view, 2131296350)
                    if (button != null) {
                        return NoticeHolder(ActionRowBinding(view as LinearLayout, text, button))
                    }
                }
                // Reached when either child is absent; getResourceName turns the stored id into a
                // readable name for the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            CacheKey.FILTER -> {
                val view: View = inflater.inflate(2131427360, group, false)
                    ?: throw NullPointerException("rootView")
                // The root must be a Switch, because onBindViewHolder reads it back through
                // binding.value.
                row = FilterHolder(TaggedHolder(19, view as Switch))
            }

            CacheKey.SECTION -> {
                val view: View = inflater.inflate(2131427370, group, false)
                    ?: throw NullPointerException("rootView")
                row = DayViewHolder(LabelBinding(view as TextView))
            }

            CacheKey.MONTH -> {
                val view: View = inflater.inflate(2131427361, group, false)
                // id of the first child view that could not be found
                var missingId = 2131296738
                val firstText = ViewBindings.findChildViewById<TextView>(view, 2131296738)
                if (firstText != null) {
                    missingId = 2131296743
                    val secondText = ViewBindings.findChildViewById<TextView>(view, 2131296743)
                    if (secondText != null) {
                        return ItemViewHolder(TwoLineItemBinding(view as LinearLayout, firstText, secondText))
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            // Reservation rows use the binding class's own inflate instead of a manual child
            // lookup.
            CacheKey.RESERVATION -> row = ReservationHolder(
                  ControlPanelBinding.inflate(
                        inflater,
                        group,
                        false
                  )
            )

            CacheKey.LINK -> row = LinkHolder(ButtonBinding.inflate(inflater, group, false))

            CacheKey.MORE -> {
                val view: View = inflater.inflate(2131427364, group, false)
                    ?: throw NullPointerException("rootView")
                row = MoreViewHolder(ButtonBinding(view as Button))
            }

            CacheKey.CALENDAR -> {
                val view: View = inflater.inflate(2131427374, group, false)
                    ?: throw NullPointerException("rootView")
                // More and calendar rows share ButtonBinding but get different holders, and
                // onBindViewHolder tells them apart by that holder.
                row = CalendarViewHolder(ButtonBinding(view as Button))
            }

            else -> throw ParcelException()
        }
        return row
    }

    /**
     * Branches by holder class, then casts the item at the same position to the row class that
     * holder was made for; a mismatched or null item fails the cast, and an unknown holder throws
     * ParcelException. Listeners are replaced on each bind, so a recycled view calls back with the
     * row it now shows.
     */
    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding: BindingViewHolder = holder as BindingViewHolder
        val item: BookingListRow? = getItem(position)
        if (binding is HeadingHolder) {
            ViewUtils.setVisible(binding.binding.label, true)
        } else if (binding is NoticeHolder) {
            val notice: Notice = item as Notice
            val label: ActionRowBinding = binding.binding
            label.text.setText(notice.message)
            // Background 0 clears a stale background left on a recycled view; the text color
            // switches between two resources on the same flag.
            label.text.setBackgroundResource(if (notice.stale) 2131165196 else 0)
            val textColor: Int = ColorResolver.getColor(
                  label.layout.context
                  , (if (notice.stale) 2131034193 else 2131034154)
            )
            label.text.setTextColor(textColor)
            // GONE rather than INVISIBLE, so a notice without retry takes no space for the button.
            label.button.setVisibility(if (notice.retry) View.VISIBLE else View.GONE)
            // The retry button calls filterBinding with no arguments, not with any notice data.
            label.button.setOnClickListener(View.OnClickListener { view ->
                this.filterBinding.invoke()
            })
        } else if (binding is FilterHolder) {
            val switch: Switch = binding.binding.value as Switch
            // The old listener is removed first so that setChecked, which fires the change
            // listener, does not report this programmatic change as a user toggle.
            switch.setOnCheckedChangeListener(null)
            val flag: CanceledFilter = item as CanceledFilter
            switch.setChecked(flag.checked)
            switch.setOnCheckedChangeListener(
                  ToggleListener2(
                        3, this
                  )
            )
        } else {
            if (binding is DayViewHolder) {
                val textView3: LabelBinding = binding.binding
                val view: Section = item as Section
                // A section whose id is exactly "time-note" gets the other text appearance and an
                // italic typeface, and is hidden; any other section is shown.
                val abs: Boolean = ("time-note" == view.id)
                textView3.label.setText(view.title)
                // The appearance is set before applyStyle and the italic typeface, so it does not
                // override them.
                textView3.label.setTextAppearance(textView3.label.context, (if (abs) 2131755034 else 2131755036))
                AppUtils.getAppComponent(textView3.label).applyStyle(textView3.label)
                if (abs) {
                    textView3.label.setTypeface(
                          AppUtils.getAppComponent(textView3.label).typeface(),
                          Typeface.ITALIC
                    )
                }
                ViewUtils.setVisible(textView3.label, !abs)
            } else if (binding is ItemViewHolder) {
                val monthText: TwoLineItemBinding = binding.binding
                val monthInfoRow: Month = item as Month
                monthText.secondText.setText(monthInfoRow.title)
                monthText.firstText.setText(monthInfoRow.summary)
                // The lambda captures this bind's Month, so a click reports the row currently
                // shown.
                monthText.root.setOnClickListener(View.OnClickListener { view ->
                    this.onMonthClick.invoke(
                          monthInfoRow
                    )
                })
            } else if (binding is ReservationHolder) {
                val contactRow: ControlPanelBinding = binding.binding
                // Reservation binding is delegated to bindOfferCard with both click dispatchers
                // and headingBinding.
                bindOfferCard(
                      contactRow,
                      (item as Reservation).item,
                      null,
                      this.onReservationClick,
                      this.onReservationLongClick,
                      this.headingBinding,
                      2
                )
            } else if (binding is LinkHolder) {
                val contactButton: ButtonBinding = binding.binding
                val detail: Link = item as Link
                // listOfNotNull drops a missing part: label "Call" with subtitle null gives
                // "Call", and with subtitle "Desk" gives Call and Desk on two lines.
                contactButton.button.text = listOfNotNull(
                      detail.label,
                      detail.subtitle
                ).joinToString("\n")
                contactButton.button.setOnClickListener(View.OnClickListener { view ->
                    this.onLinkClick.invoke(
                          detail
                    )
                })
            } else if (binding !is CalendarViewHolder) {
                if (binding is MoreViewHolder) {
                    val moreButton: Button = binding.binding.button
                    val flag2: More = item as More
                    // loading wins over canAutoLoad: loading true shows the first text whatever
                    // canAutoLoad is; otherwise canAutoLoad picks between the other two.
                    moreButton.setText(
                          (if (flag2.loading) 2131690013 else (if (flag2.canAutoLoad) 2131689859 else 2131689871))
                    )
                    // Disabled while loading, so taps cannot call sectionBinding until the row is
                    // rebound with loading false.
                    moreButton.setEnabled(!flag2.loading)
                    moreButton.setOnClickListener(View.OnClickListener { view ->
                        this.sectionBinding.invoke()
                    })
                } else throw ParcelException()
            } else {
                val calendarButton: Button = binding.binding.button
                // The app component's typeface is reapplied on every bind.
                calendarButton.setTypeface(AppUtils.getAppComponent(calendarButton).typeface())
                calendarButton.setOnClickListener(View.OnClickListener { view ->
                    this.calendarBinding.invoke()
                })
            }
        }
    }
}
