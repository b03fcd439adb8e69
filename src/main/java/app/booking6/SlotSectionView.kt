/*
 * Renders a row of door buttons, a countdown line and a status notice from a BookingDoorPanel, and
 * keeps them current over time. setState stores a panel and calls refresh, which builds a
 * BookingDoorViewModel, rebuilds the DoorButtonHolder rows only when the door order changes,
 * rebinds buttons whose data changed, and posts refreshTask for the next moment the display can
 * change. The rows map and the single refreshTask are shared by refresh and release, so release
 * should run when the section is discarded.
 */
package app.booking6

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.accessibility.AccessibilityAction
import app.booking2.BookingTextFormatter
import app.booking3.BookingButton
import app.booking3.BookingDoorPanel
import app.booking3.BookingDoorViewModel
import app.booking4.Door
import app.booking5.BookingActionTask
import app.booking5.formatTimestamp
import app.booking5.PageBinder
import app.compat.ColorResolver
import app.compat.DrawableResolver
import app.fragment.StateAction
import androidx.lifecycle.Lifecycle
import app.status.ConnectionStatus
import app.ui.header.HeaderBinding
import app.viewcompat.ViewAccessibility
import app.widget.ButtonClickListener
import java.util.Locale

internal class SlotSectionView(val binding: HeaderBinding, hideNotice: Boolean, val onLongPress: PageBinder, val callbacks: BookingActionTask) {
    companion object {
        @JvmStatic
        fun release(slot: SlotSectionView) {
            with(slot) {
                // Drops any queued refresh before the holders are reset.
                root.removeCallbacks(refreshTask)
                rows.values.forEach(DoorButtonHolder::cancel)
            }
        }
    }

    val root = binding.rootLayout as LinearLayout
    val context = root.context

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 16dp at density 1.5 gives 24.5,
     * so 24 px.
     */
    fun dpToPx(i1: Int) = (i1 * context.resources.displayMetrics.density + 0.5f).toInt()

    val formatter = BookingTextFormatter(context, 4)
    /**
     * Insertion order matches the displayed button order, which refresh relies on when it compares
     * the key list with the new door list.
     */
    val rows = LinkedHashMap<Door, DoorButtonHolder>()
    /**
     * Posted by refresh and removed by refresh and release before anything else, so at most one
     * copy is queued.
     */
    val refreshTask = StateAction(6, this)

    val stateObserver = CheckFailedException(this)
    var state: BookingDoorPanel? = null
        private set
    var lifecycleOwner: Lifecycle? = null

    init {
        // Padding is applied only when the notice is shown: 16dp at the sides and bottom, none on
        // top.
        if (!hideNotice) {
            val i1 = dpToPx(16)
            root.setPadding(i1, 0, i1, i1)
            (binding.buttonContainer as LinearLayout).gravity = 8388611
            (binding.titleView as TextView).gravity = 8388611
            (binding.noticeView as TextView).gravity = 8388611
        }

        root.addOnAttachStateChangeListener(AttachStateListener(0, this))
    }

    fun refresh() {
        root.removeCallbacks(refreshTask)
        val now = System.currentTimeMillis()
        // A null state gives a null model, which hides the root, clears all rows, hides both text
        // lines and schedules nothing.
        val model = state?.let { panel ->
            val rawWindows = panel.windows
            val visibleWindows = rawWindows.filter { it.isOpeningSoon(now) }

            // distinctBy keeps the first visible window per door, so a door with two upcoming
            // windows still gets one button.
            val buttons = visibleWindows.distinctBy { it.door }.map { w ->
                val baseLabel = formatter.doorLabel(w.door)
                val isOpen = w.isOpenAt(now)
                val action = panel.action
                // A press counts only for the action's own door and only until its until time.
                val isPressed = action != null && action.door == w.door && action.openUntil != null && now < action.openUntil

                // Label priority is pressed, then open, then closed with the opening time as H:mm
                // in the default locale.
                val buttonLabel = if (isPressed) formatter.string(2131689664, baseLabel)
                else if (isOpen) baseLabel
                else formatter.string(2131689660, baseLabel, formatTimestamp(w.opensAt, "H:mm", Locale.getDefault()))

                BookingButton(
                    door = w.door,
                    title = baseLabel,
                    accessible = buttonLabel,
                    enabled = isOpen && panel.online && !panel.pending && !isPressed,
                    sending = isPressed,
                    sent = action?.target == w.door
                )
            }

            // Earliest window that has not opened yet; drives the countdown.
            val nextOpen = rawWindows.filter { it.opensAt > now && it.isOpeningSoon(now) }.minByOrNull { it.opensAt }

            // The notice appears only while some window is open now; offline state takes
            // precedence over any connection status.
            val notice = if (panel.windows.any { it.isOpenAt(now) }) {
                if (!panel.online || panel.action?.status == ConnectionStatus.OFFLINE) {
                    formatter.string(2131689658)
                } else when (panel.action?.status) {
                    ConnectionStatus.SIGNED_OUT -> formatter.string(2131689857)
                    // With no connection status the text is chosen by the action: a door being
                    // acted on (gate or other), then a target, then a lock, then a default.
                    null -> {
                        if (panel.action?.door != null)
                            formatter.string(if (panel.action?.door == Door.GATE) 2131689688 else 2131689663)
                        else if (panel.action?.target != null) formatter.string(2131689662)
                        else if (panel.action?.locked == true) formatter.string(2131689657)
                        else formatter.string(2131689656)
                    }
                    else -> panel.action?.reason.let {
                        if (it.isNullOrBlank()) formatter.string(if (panel.action?.status == ConnectionStatus.UNAVAILABLE) 2131689665 else 2131689653)
                        else it
                    }
                }
            } else null

            val countdown = nextOpen?.let {
                // Whole seconds, truncated, as minutes and seconds: 125400 ms left gives 125 s,
                // shown as 02:05.
                val secsTotal = (it.opensAt - now) / 1000
                formatter.string(2131689652, formatter.doorLabel(it.door), String.format(Locale.ROOT, "%02d:%02d", secsTotal / 60, secsTotal % 60))
            }

            // Moments at which the displayed state may change: an hour before opening, opening, closing.
            val ticks = rawWindows.flatMap { listOf(it.opensAt - 3_600_000L, it.opensAt, it.closesAt) } + listOfNotNull(
                if (visibleWindows.any { it.opensAt > now }) now + 1000 else null, panel.action?.openUntil
            )

            // Only ticks after now count: a window opening in 90 s and an action ending in 5 s
            // give nextTick of now + 1000, the per-second tick.
            BookingDoorViewModel(
                buttons = ArrayList(buttons), countdown = countdown, notice = notice, error = !panel.online || panel.action?.status != null,
                nextTick = ticks.filter { it > now }.minOrNull()
            )
        }

        val displayButtons = model?.buttons ?: emptyList()
        root.visibility = if (displayButtons.isNotEmpty()) View.VISIBLE else View.GONE
        val r1 = rows.keys.toList()
        val r2 = displayButtons.map { it.door }

        // Holders are rebuilt only when the set or order of doors changes; otherwise existing
        // views are reused and only rebound.
        if (r1 != r2) {
            rows.values.forEach { it.cancel() }
            rows.clear()
            (binding.buttonContainer as LinearLayout).removeAllViews()
            displayButtons.forEach { rows[it.door] = DoorButtonHolder(this, it.door) }
        }

        model?.buttons?.forEach { btn ->
            val holder = rows[btn.door] ?: return@forEach
            // Rebinding is skipped when the stored button equals the new one, so a countdown tick
            // leaves unchanged buttons alone.
            if (holder.touchHandler != btn) {
                holder.touchHandler = btn
                val isEnabled = btn.enabled
                if (!isEnabled) holder.cancel()
                holder.button.apply {
                    setEnabled(isEnabled)
                    isActivated = btn.sent || btn.sending
                    text = btn.title
                    setContentDescription(btn.accessible)
                    // Sent and sending buttons keep the active text color even while disabled, and
                    // the icon tint follows it.
                    val resColor = if (isEnabled || btn.sent || btn.sending) 2131034168 else 2131034154
                    val col = ColorResolver.resolve(holder.host.context, resColor)
                    setTextColor(col)
                    val icon = holder.drawable
                    icon.tintColor = col
                    icon.invalidateSelf()
                    // A sent button gets no icon; otherwise sending has its own icon and the rest
                    // depend on the door.
                    val itemColor = if (btn.sending) 2131165374 else if (btn.sent) 0 else if (holder.door == Door.ROOM) 2131165357 else if (holder.door == Door.HALL) 2131165352 else 2131165351
                    icon.iconRes = itemColor
                    icon.iconDrawable = if (itemColor != 0) DrawableResolver.resolve(icon.host.context, itemColor)?.mutate() else null
                    icon.invalidateSelf()
                    // Only enabled buttons expose a labelled click action to accessibility
                    // services.
                    if (isEnabled) {
                        ViewAccessibility.setAccessibilityAction(this, AccessibilityAction.CLICK,
                            holder.host.context.getString(2131689659, btn.title), ButtonClickListener(holder, 1, holder.host))
                    } else {
                        ViewAccessibility.clearAccessibilityAction(this, AccessibilityAction.CLICK.actionId())
                        ViewAccessibility.setImportantForAccessibility(this, 0)
                    }
                }
            }
        }

        (binding.titleView as TextView).apply { if (text.toString() != (model?.countdown ?: "")) text = model?.countdown; visibility = if (model?.countdown != null) View.VISIBLE else View.GONE }
        (binding.noticeView as TextView).apply { if (text.toString() != (model?.notice ?: "")) text = model?.notice; visibility = if (model?.notice != null) View.VISIBLE else View.GONE
            setTextColor(ColorResolver.resolve(this@SlotSectionView.context, if (model?.error == true) 2131034193 else 2131034155)) }

        // Scheduling happens only while attached and, when a lifecycle owner is set, only once it
        // has reached STARTED, so a stopped section stops ticking.
        if (root.isAttachedToWindow) {
            val lifecycleState = lifecycleOwner?.currentState
            if (lifecycleState != null && lifecycleState < Lifecycle.State.STARTED) return
            model?.nextTick?.let {
                val delay = (it - now).coerceAtLeast(1L)
                root.postDelayed(refreshTask, delay)
            }
        }
    }

    /** A tap on a door button (opening takes a long press) runs the section's callback. */
    fun onAction() {
        callbacks.invoke()
    }

    /** Drops the queued refresh, so the section stops ticking until refresh runs again. */
    fun cancelUpdates() {
        root.removeCallbacks(refreshTask)
    }

    fun setState(panel: BookingDoorPanel?) {
        // An equal panel does not trigger a refresh.
        if (state != panel) {
            state = panel
            refresh()
        }
    }

    /**
     * The section's confirm dialog (StateChangeListener, when its screen opens): the countdown and
     * notice the section shows, and OK runs the section's action (onAction) as a tap would.
     */
    fun showConfirmDialog() {
        android.app.AlertDialog.Builder(context)
            .setTitle((binding.titleView as TextView).text)
            .setMessage((binding.noticeView as TextView).text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> onAction() }
            .show()
    }
}
