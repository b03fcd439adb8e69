/*
 * Presents one booking's disclosed card as a bottom sheet. onCreateDialog inflates the row layout,
 * wires the close and action buttons, and binds the card found for the booking_id argument at the
 * current time. It then launches a coroutine that receives the same binding, tracker, id and
 * lastBound holder. onStart runs after the dialog exists, sizes its window to a share of the
 * screen height and pins it to the bottom. bindBlock is the one place rows are rebuilt, and it
 * skips a card equal to the last one bound.
 */
package app.calendar

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.booking5.AppTypefaces
import app.booking5.AppViewModel
import app.booking6.ClickAction
import app.common.BookingUtils
import app.coroutine.AppUtils
import app.calendar2.SwipeDismissSheet
import app.helpers.AnalyticsTracker
import app.schedule.DisclosedBookingCard
import app.schedule.DisclosedBookingRow
import app.ui.binding.ActionRowBinding
import app.ui.binding.LayoutScheduleBinding
import app.view.ViewUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Bottom sheet dialog showing the disclosed card of the booking passed in the
 * "booking_id" argument.
 */
class BookingSheetFragment : DialogFragment() {
    internal val viewModel: AppViewModel by activityViewModels()

    override fun onStart() {
        super.onStart()
        // Short screens get a larger share of the height. For example, 600 dp tall gives 408 dp
        // and 800 dp tall gives 448 dp.
        val ratio = if (resources.configuration.screenHeightDp <= 600) 0.68f else 0.56f
        val heightDp = AppUtils.roundToInt(resources.configuration.screenHeightDp * ratio)
        // Nothing is sized when there is no dialog window.
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.setGravity(Gravity.BOTTOM)
            // A width of -1 is MATCH_PARENT. The height is converted from dp to pixels.
            window.setLayout(-1, BookingUtils.dpToPx(requireContext(), heightDp))
            window.setDimAmount(0.21f)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val binding = ActionRowBinding.inflate(
            layoutInflater,
            null,
            false
        )
        val anchor = viewModel.pageState.value.navigation.currentDestination().documentAnchor
        // requireArguments throws when no arguments were set, and a missing booking_id reads as 0.
        val bookingId = requireArguments().getLong("booking_id")
        val channelService = AnalyticsTracker(ctx, 11)
        val appTypefaces = AppUtils.getAppComponent(binding.root)
        appTypefaces.applyTypeface(binding.root)
        binding.text.setTypeface(appTypefaces.buttonTypeface)
        binding.button.setTypeface(appTypefaces.buttonTypeface)
        ViewUtils.setHeading(binding.text, true)
        binding.closeButton.setOnClickListener(ClickAction(20, this))
        // Screens at least 375 dp wide copy the title's start margin to its end. Narrower screens
        // keep whatever end margin the layout defines.
        if (resources.configuration.screenWidthDp >= 375) {
            val layoutParams = binding.text.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.setMarginEnd(layoutParams.getMarginStart())
            binding.text.setLayoutParams(layoutParams)
        }
        binding.button.setOnClickListener(BookingClickListener(this, channelService, bookingId, anchor))
        // Screens at most 600 dp tall, the same threshold as onStart, get a 48 dp minimum button
        // height and tighter 16/12 dp content padding.
        if (resources.configuration.screenHeightDp <= 600) {
            binding.button.setMinimumHeight(BookingUtils.dpToPx(ctx, 48))
            binding.content.setPaddingRelative(
                BookingUtils.dpToPx(ctx, 16),
                BookingUtils.dpToPx(ctx, 12),
                BookingUtils.dpToPx(ctx, 16),
                BookingUtils.dpToPx(ctx, 12)
            )
        }
        // Holds the last card bound. It is shared with the coroutine so bindBlock can skip a card
        // equal to the one already shown.
        val lastBound = Ref.ObjectRef<DisclosedBookingCard?>()
        val block =
            channelService.findDisclosedCard(viewModel.pageState.value, bookingId, System.currentTimeMillis())
        // 0 and 8 are View.VISIBLE and View.GONE. Visibility is set only here, from the card found
        // at creation time.
        binding.root.setVisibility(if (block != null) 0 else 8)
        bindBlock(lastBound, binding, this, appTypefaces, block)
        lifecycleScope.launch(
            block = BookingLaunchCoroutine(this, channelService, bookingId, anchor, lastBound, binding, appTypefaces, null)
        )
        // The sheet content sits in a frame padded 8 dp at the sides and bottom but not at the
        // top, and the binding's root fills that frame.
        val dialog: Dialog = SwipeDismissSheet(ctx)
        dialog.requestWindowFeature(1)
        val content = FrameLayout(ctx)
        val inset = BookingUtils.dpToPx(ctx, 8)
        content.setPadding(inset, 0, inset, inset)
        content.addView(binding.root, FrameLayout.LayoutParams(-1, -1))
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    companion object {
        /**
         * Shows the title and rows of [card]; does nothing when [card] is already the one
         * last shown.
         */
        fun bindBlock(lastBound: Ref.ObjectRef<DisclosedBookingCard?>, binding: ActionRowBinding,
                      fragment: BookingSheetFragment, appTypefaces: AppTypefaces, card: DisclosedBookingCard?) {
            // The comparison uses equals, so a new but equal card is not rebound, and null after
            // null does nothing. A null card after a real one clears the title, disables the
            // button and removes every row.
            if (lastBound.element != card) {
                lastBound.element = card
                binding.text.setText(if (card != null) card.title else null)
                binding.button.setEnabled(card != null)
                binding.layout.removeAllViews()
                for (row in (card?.rows ?: emptyList()).map { it as DisclosedBookingRow }) {
                    // Each row is inflated against binding.layout to get its layout params, but it
                    // is attached only by the addView below.
                    val rowBinding = LayoutScheduleBinding.inflate(
                        fragment.layoutInflater,
                        binding.layout,
                        false
                    )
                    rowBinding.image.setImageResource(row.iconRes)
                    rowBinding.label.setTypeface(appTypefaces.regularTypeface)
                    rowBinding.label.setText(row.label)
                    rowBinding.label.setTextIsSelectable(row.enabled)
                    val detail = row.detail
                    // The detail text is a colour, with or without a leading '#'
                    val color = detail?.let {
                        // parseColor throws on text it cannot read. runCatching turns that into
                        // null, which hides the swatch and clears its tint instead of failing the
                        // whole bind.
                        runCatching { Color.parseColor("#" + it.removePrefix("#")) }.getOrNull()
                    }
                    rowBinding.icon.setVisibility(if (color != null) 0 else 8)
                    rowBinding.icon.setBackgroundTintList(if (color != null) ColorStateList.valueOf(color) else null)
                    rowBinding.badge.setVisibility(if (row.highlighted) 0 else 8)
                    binding.layout.addView(rowBinding.root)
                }
            }
        }
    }
}
