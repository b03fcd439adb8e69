/*
 * Adapts one RecyclerView ListAdapter to four unrelated lists, picked by the secondary constructor
 * that built it. Each constructor stores a kind number and an owner whose type supplies that
 * kind's styling and click callbacks. Every override branches on kind first, so getItemViewType,
 * onCreateViewHolder, onBindViewHolder and onViewRecycled must agree, per kind, on item classes,
 * view types and holder classes. Kind 0 maps Row subtypes to RowType ordinals, kind 1 binds cart
 * rows with a cancellable thumbnail load and an editable comment, kind 2 rebuilds a vertical
 * container for each card item, and kind 3 picks a layout per schedule row. Holders build their
 * bindings by looking up child views by id and throw with the missing view's resource name when
 * one is absent.
 */
package app.billing.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.booking5.ActionReference
import app.booking5.EventDispatcher
import app.booking5.ItemComparator
import app.calendar.LinearLayoutHolder
import app.ui2.CardContent
import app.ui2.CardItem
import app.ui2.LayoutHolder
import app.ui2.Message2
import app.ui2.SearchToggleItem
import app.cart2.DetailRowHolder
import app.cart2.ListSectionBinder
import app.cart2.Row as CartRow
import app.helpers.AppHelpers
import app.receipt.ReceiptRowBinding
import app.schedule.ScheduleHubRow
import app.status.StatusViews
import app.coroutine.AppUtils
import app.ui.binding.ButtonBinding
import app.ui.binding.DetailRowBinding
import app.ui.binding.ScreenBinding
import app.ui.binding.LabelBinding
import app.ui.binding.ActionRowBinding
import app.ui.binding.TwoLineItemBinding
import kotlinx.coroutines.launch

/**
 * Every override switches on kind and casts owner to the type of the constructor that set that
 * kind; the primary constructor is private, so kind and owner type always arrive as a pair.
 * comparatorSeed only reaches ItemComparator, which the ListAdapter uses to diff submitted lists.
 */
class DetailAdapter private constructor(
    val kind: Int,
    val owner: Any,
    comparatorSeed: Int,
) : ListAdapter<Any, RecyclerView.ViewHolder>(ItemComparator(comparatorSeed)) {

    // region Section detail

    constructor(owner: PriceRule) : this(0, owner, 1)

    /**
     * Kinds 1 and 2 fall through to the default view type, so their onCreateViewHolder branches
     * ignore viewType and always build the same holder.
     */
    override fun getItemViewType(position: Int): Int = when (kind) {
        // Kind 0 lists must hold only Row subtypes. The ordinal returned here is turned back into
        // a RowType in onCreateViewHolder, so both sides stay in step as long as they share the
        // one enum.
        0 -> when (getItem(position) as Row) {
            is LeadRow -> RowType.LEAD.ordinal
            is HeadingRow -> RowType.HEADING.ordinal
            is StatusItem -> RowType.STATUS.ordinal
            is InvoiceItem -> RowType.INVOICE.ordinal
            is ReceiptItem -> RowType.RECEIPT.ordinal
            is ActionRow -> RowType.ACTION.ordinal
            else -> throw NoWhenBranchMatchedException()
        }
        // For kind 3 the view type is a layout resource id, not a small index. A row with a null
        // centerId gets the id that onCreateViewHolder inflates directly; any other row gets the
        // id that leads to the two-line layout.
        3 -> when ((getItem(position) as ScheduleHubRow).centerId) {
            null -> 2131427405
            else -> 2131427402
        }
        else -> super.getItemViewType(position)
    }

    /**
     * Holders are reused, so every branch overwrites each text, visibility, enabled state and
     * listener it touches; a field left unset would still show the values of the last row bound to
     * that holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                // Kind 0 matches on the holder class, not on the item. The item cast in each arm
                // holds only because onCreateViewHolder built that holder from the same item's
                // RowType.
                val holder = holder as RowHolder
                val item = getItem(position) as Row
                val owner = owner as PriceRule
                when {
                    holder is LeadHolder -> {
                        val label = holder.binding.label
                        val row = item as LeadRow
                        label.text = row.text?.let { label.context.getString(it) }
                        // styleRow gets the view, the row's position field and a number that
                        // differs per row type: 24 here and for invoices, 12 for receipts, 32 for
                        // actions.
                        owner.styleRow(label, row.position, 24)
                    }

                    holder is HeadingHolder -> {
                        val label = holder.binding.label
                        item as HeadingRow
                        // The heading always shows a fixed string resource; the HeadingRow carries
                        // nothing that is bound here, so the cast only checks the item's class.
                        label.setText(2131689630)
                        label.typeface = AppUtils.getAppComponent(label).headingTypeface()
                        ViewCompat.setAccessibilityHeading(label, true)
                    }

                    holder is TextRowHolder -> {
                        val row = item as StatusItem
                        // Status rows hand all their work to StatusViews, along with the owner's
                        // formatter and handler.
                        StatusViews.bindStatus(holder.binding, row.value, owner.statusFormatter, owner.statusHandler)
                    }

                    holder is ButtonRowHolder -> {
                        val row = item as InvoiceItem
                        val binding = holder.binding
                        owner.styleRow(binding.rowRoot, row.edge, 24)
                        val model = row.value
                        binding.title.text = model.title
                        binding.sum.text = model.sum
                        // The amount's colour is chosen from two colour resources, depending only
                        // on whether the invoice is overdue.
                        binding.sum.setTextColor(
                            ContextCompat.getColor(
                                binding.rowRoot.context,
                                if (model.isDebt) 2131034193 else 2131034154
                            )
                        )
                        // A null note hides the description and clears its text. A non-null note
                        // is parsed as HTML in compact mode, then trimmed of leading and trailing
                        // whitespace, such as newlines the conversion leaves after a block tag.
                        val note = model.description
                        binding.description.apply {
                            visibility = if (note != null) View.VISIBLE else View.GONE
                            text = note?.let {
                                HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
                            }
                        }
                        val lines = model.items
                        val details = model.details
                        binding.items.apply {
                            // Plain lines are a fallback for when there are no structured details.
                            // With details null and lines ["a", "b"], the field shows "a\nb"; with
                            // details present it stays hidden even if lines has entries, and with
                            // no lines it is hidden as well.
                            visibility = if (details == null && lines.isNotEmpty()) View.VISIBLE else View.GONE
                            text = lines.joinToString("\n")
                        }
                        // The details container is emptied before new views are inflated into it,
                        // or a recycled holder would pile up the views of every invoice it had
                        // shown.
                        binding.details.removeAllViews()
                        binding.details.visibility = if (details != null) View.VISIBLE else View.GONE
                        if (details != null) {
                            val inflater = LayoutInflater.from(binding.rowRoot.context)
                            AppHelpers.renderPriceRows(inflater, binding.details, details)
                        }
                        binding.pay.apply {
                            // The pay button is hidden when the invoice has no payment, but its
                            // listener is still set on every bind.
                            visibility = if (model.payReference == null) View.GONE else View.VISIBLE
                            setOnClickListener { owner.onPayInvoice(model) }
                        }
                    }

                    holder is ReceiptHolder -> {
                        val row = item as ReceiptItem
                        val binding = holder.binding
                        owner.styleRow(binding.root, row.edge, 12)
                        val model = row.value
                        // The icon is one of two drawables, chosen only by the refund flag.
                        binding.source.setImageResource(
                            when (model.isRefund) {
                                true -> 2131165344
                                else -> 2131165345
                            }
                        )
                        binding.extra.text = model.number
                        binding.secondary.text = model.kind
                        binding.state.text = model.sum
                        binding.root.apply {
                            // The whole row is read out as one phrase, with title, subtitle and
                            // status joined by ", ", so "A", "B" and "C" become "A, B, C".
                            contentDescription = listOf(
                                model.number, model.kind, model.sum,
                            ).joinToString(", ")
                            setOnClickListener { owner.onReceiptClick(model) }
                        }
                    }

                    holder is ActionHolder -> {
                        val binding = holder.binding.button
                        val model = item as ActionRow
                        owner.styleRow(binding, model.position, 32)
                        binding.setText(model.text)
                        binding.isEnabled = model.enabled
                        // The third argument is the end drawable. A LOAD_MORE row shows none (0);
                        // any other row shows one of two drawables, chosen by showsChevron. Start,
                        // top and bottom are always empty.
                        binding.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            when (model.type) {
                                LoadMoreType.LOAD_MORE -> 0
                                else -> when {
                                    model.showsChevron -> 2131165342
                                    else -> 2131165422
                                }
                            },
                            0,
                        )
                        binding.setOnClickListener { owner.onActionClick(model) }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
            1 -> {
                // Kind 1 holds cart rows; the owner is read through the holder's binder rather
                // than through this adapter's own field.
                val holder = holder as DetailRowHolder
                val row = getItem(position) as CartRow
                val binding = holder.viewBinding
                val item = row.item
                binding.title.text = item.name
                val owner = holder.binder.owner as ListSectionBinder
                binding.titleContainer.setOnClickListener { owner.onItemClick(item) }
                binding.subtitle.text = item.description
                val price = item.price
                binding.price.text = price
                val note = item.note
                binding.note.apply {
                    text = note
                    visibility = if (note != null) View.VISIBLE else View.GONE
                }
                val photo = item.photo
                // ratingState holds the photo this holder last asked for, and rowState the job
                // loading it. A new load starts only when the photo changes, so rebinding the same
                // row leaves an image that is loading or already shown alone. On a change the old
                // job is cancelled first, so a slower earlier load cannot finish onto the new row,
                // and the placeholder is shown until the new one arrives.
                if (photo != holder.ratingState) {
                    holder.rowState?.cancel()
                    holder.ratingState = null
                    binding.photo.scaleType = ImageView.ScaleType.CENTER
                    binding.photo.setImageResource(2131165372)
                    if (photo != null) {
                        holder.ratingState = photo
                        // The display density is read here and passed to loadThumbnail, which runs
                        // inside the owner's coroutine scope; its Job is kept so that a later bind
                        // or onViewRecycled can cancel it.
                        val density = owner.context.resources.displayMetrics.density
                        holder.rowState = owner.scope.launch {
                            owner.loadThumbnail(photo, density, holder)
                        }
                    }
                }
                holder.bindItem(item)
                // The primary button's accessibility label is a string resource formatted with the
                // item name and price.
                val contentDescription = owner.context.getString(2131689990, item.name, price)
                with(binding.primaryButton) {
                    this.contentDescription = contentDescription
                    isEnabled = row.canEdit
                    setOnClickListener { owner.onPrimaryClick(item) }
                }
                with(binding.secondaryButton) {
                    isEnabled = row.canEdit
                    setOnClickListener { owner.onSecondaryClick(item) }
                }
                binding.detailsText.apply {
                    // Modifiers are shown one per line, and the view is hidden when there are
                    // none.
                    visibility = if (item.modifiers.isNotEmpty()) View.VISIBLE else View.GONE
                    text = item.modifiers.joinToString("\n")
                }
                binding.badge.visibility = if (item.showBadge) View.VISIBLE else View.GONE
                binding.actionsHeader.visibility = if (item.actions.isNotEmpty()) View.VISIBLE else View.GONE
                binding.commentHeader.visibility = if (item.commentable) View.VISIBLE else View.GONE
                binding.commentButton.apply {
                    visibility = if (item.commentable) View.VISIBLE else View.GONE
                    isEnabled = row.canEdit
                    setOnClickListener { owner.onCommentClick(item) }
                }
                val comment = item.comment
                binding.inputContainer.visibility = if (comment != null) View.VISIBLE else View.GONE
                // Set while the views below are being filled in.
                holder.isBound = true
                // uuid records which item this holder showed last. When the holder now shows a
                // different item, focus is cleared so that the comment field does not keep a focus
                // and cursor that belonged to another row.
                val isSameItem = holder.uuid == item.id
                val input = binding.input
                if (!isSameItem) {
                    input.clearFocus()
                }
                holder.uuid = item.id
                val context = owner.context
                if (comment != null) {
                    val enabled = comment.enabled
                    binding.inputState.apply {
                        // The state label, its colour and its start icon all follow
                        // comment.enabled: with it off, the text and colour switch and the icon
                        // slot is 0, so no icon is shown.
                        setText(if (enabled) 2131689982 else 2131689981)
                        setTextColor(ContextCompat.getColor(context, if (enabled) 2131034193 else 2131034155))
                        setCompoundDrawablesRelativeWithIntrinsicBounds(if (enabled) 2131165376 else 0, 0, 0, 0)
                    }
                    // Keep what the user is typing into the focused field.
                    if (!isSameItem || !input.hasFocus()) {
                        val text = comment.text
                        // setText is skipped when the text already matches, since it would
                        // otherwise reset the cursor and fire text change listeners for no change.
                        if (input.text.toString() != text) {
                            input.setText(text)
                        }
                    }
                    input.isEnabled = row.canEdit
                }
                // isBound is lowered only after the comment field is done; the options and actions
                // below are not covered by it.
                holder.isBound = false
                val optionsLayout = binding.options
                // Option and action views are rebuilt from scratch on every bind, so each
                // container is emptied first.
                optionsLayout.removeAllViews()
                val inflater = LayoutInflater.from(context)
                val options = item.options
                for (option in options.selected) {
                    val view = inflater.inflate(2131427377, optionsLayout, false)
                    optionsLayout.addView(view)
                    // missingId tracks the first child that is missing: it starts at the name's id
                    // and moves to the price's or remove button's id as each earlier lookup
                    // succeeds. When all three are found, continue skips the throw; otherwise the
                    // exception names the resource that was missing.
                    var missingId = 2131296570
                    val optionName = ViewBindings.findChildViewById<TextView>(view, 2131296570)
                    if (optionName != null) {
                        val optionPrice = ViewBindings.findChildViewById<TextView>(view, 2131296572)
                        if (optionPrice != null) {
                            val removeButton = ViewBindings.findChildViewById<ImageButton>(view, 2131296573)
                            if (removeButton != null) {
                                optionName.text = option.name
                                optionPrice.text = option.price
                                removeButton.contentDescription = context.getString(2131689970, option.name)
                                removeButton.isEnabled = row.canEdit
                                // Each remove listener captures its own item and option, so a tap
                                // removes exactly the option that row showed.
                                removeButton.setOnClickListener { owner.onRemoveOption(item, option) }
                                continue
                            }
                            missingId = 2131296573
                        } else {
                            missingId = 2131296572
                        }
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                binding.addOptionButton.apply {
                    // The add button is visible only when more options are available, but it is
                    // disabled whenever the row cannot be edited.
                    visibility = if (options.available.isNotEmpty()) View.VISIBLE else View.GONE
                    isEnabled = row.canEdit
                    setOnClickListener { owner.onAddOption(item) }
                }
                val actionsLayout = binding.actions
                actionsLayout.removeAllViews()
                for (action in item.actions) {
                    val view = LayoutInflater.from(context).inflate(2131427376, actionsLayout, false)
                    actionsLayout.addView(view)
                    if (view == null) {
                        throw NullPointerException("rootView")
                    }
                    // Each action layout's root must itself be a Button, because the cast fails
                    // otherwise. The app's typefaces are applied to it before its label is set.
                    val button = view as Button
                    AppUtils.getAppComponent(button).applyTo(button)
                    button.text = action.label
                    button.isEnabled = row.canEdit
                    button.setOnClickListener { owner.onActionClick(item, action) }
                }
            }
            2 -> {
                // Kind 2 holders wrap one vertical LinearLayout that is emptied on every bind and
                // then gets exactly one child view built for the current CardContent.
                val layout = (holder as LayoutHolder).layout
                layout.removeAllViews()
                when (val item = getItem(position) as CardContent) {
                    is CardItem -> {
                        layout.addView(kotlin.jvm.internal.l_2.d(layout.context, item.card))
                    }
                    is SearchToggleItem -> {
                        // Search toggle views are given a fixed id after they are built, unlike
                        // the card and message views.
                        val view = kotlin.jvm.internal.l_2.c(layout.context, item.title, owner as ActionReference)
                        view.id = 2131296999
                        layout.addView(view)
                    }
                    is Message2 -> {
                        layout.addView(kotlin.jvm.internal.l_2.V(17.0f, 16, layout.context, item.text))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                // Kind 3 binding is delegated to the lambda that onCreateViewHolder stored in the
                // holder, so the code that binds each layout sits next to the code that inflated
                // it.
                val holder = holder as LinearLayoutHolder
                holder.binding.invoke(getItem(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        0 -> {
            val inflater = LayoutInflater.from(parent.context)
            // Turns the ordinal from getItemViewType back into a RowType. A view type outside the
            // enum's range would throw here.
            when (RowType.entries[viewType]) {
                RowType.LEAD -> {
                    val view = inflater.inflate(2131427350, parent, false)
                    if (view == null) {
                        throw NullPointerException("rootView")
                    }
                    LeadHolder(LabelBinding(view as TextView))
                }
                RowType.HEADING -> {
                    val view = inflater.inflate(2131427348, parent, false)
                    if (view == null) {
                        throw NullPointerException("rootView")
                    }
                    HeadingHolder(LabelBinding(view as TextView))
                }
                // Status rows use the row binding's own bind method (a text and a button), which
                // does its own lookups, instead of the manual search below.
                RowType.STATUS -> TextRowHolder(
                    ActionRowBinding.bindPrimary(inflater.inflate(2131427352, parent, false))
                )
                RowType.INVOICE -> {
                    val view = inflater.inflate(2131427349, parent, false)
                    // Each lookup records its id so that a missing view can be reported.
                    var missingId = 2131296304
                    run {
                        val description = ViewBindings.findChildViewById<TextView>(view, 2131296304)
                            ?: return@run
                        missingId = 2131296305
                        val details = ViewBindings.findChildViewById<LinearLayout>(view, 2131296305)
                            ?: return@run
                        missingId = 2131296306
                        val items = ViewBindings.findChildViewById<TextView>(view, 2131296306)
                            ?: return@run
                        missingId = 2131296307
                        val pay = ViewBindings.findChildViewById<Button>(view, 2131296307)
                            ?: return@run
                        missingId = 2131296308
                        val sum = ViewBindings.findChildViewById<TextView>(view, 2131296308)
                            ?: return@run
                        missingId = 2131296309
                        val title = ViewBindings.findChildViewById<TextView>(view, 2131296309)
                            ?: return@run
                        val root = view as LinearLayout
                        return ButtonRowHolder(
                            ScreenBinding(rootLayout = root, titleText = description, content = details, messageText = items, button = pay, detailText = sum, footerText = title)
                        )
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                RowType.RECEIPT -> {
                    val view = inflater.inflate(2131427351, parent, false)
                    // Same reporting pattern as the invoice branch. The cast to LinearLayout comes
                    // between the lookups, so a root of another type fails with a
                    // ClassCastException and not with the missing-view message.
                    var missingId = 2131296314
                    run {
                        val source = ViewBindings.findChildViewById<ImageView>(view, 2131296314)
                            ?: return@run
                        missingId = 2131296315
                        val secondary = ViewBindings.findChildViewById<TextView>(view, 2131296315)
                            ?: return@run
                        missingId = 2131296316
                        val state = ViewBindings.findChildViewById<TextView>(view, 2131296316)
                            ?: return@run
                        val root = view as LinearLayout
                        missingId = 2131296318
                        val extra = ViewBindings.findChildViewById<TextView>(view, 2131296318)
                            ?: return@run
                        return ReceiptHolder(ReceiptRowBinding(root, source, secondary, state, extra, 2))
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                RowType.ACTION -> {
                    val view = inflater.inflate(2131427347, parent, false)
                    if (view == null) {
                        throw NullPointerException("rootView")
                    }
                    ActionHolder(ButtonBinding(view as Button))
                }
            }
        }
        1 -> {
            // Kind 1 always inflates the same layout and must find every one of its child views.
            // Any missing view aborts creation with that view's resource name, and a later lookup
            // is never tried once an earlier one fails.
            val view = LayoutInflater.from(parent.context).inflate(2131427375, parent, false)
            var missingId = 2131296392
            run {
                val actions = ViewBindings.findChildViewById<LinearLayout>(view, 2131296392)
                    ?: return@run
                missingId = 2131296393
                val actionsHeader = ViewBindings.findChildViewById<TextView>(view, 2131296393)
                    ?: return@run
                missingId = 2131296397
                val detailsText = ViewBindings.findChildViewById<TextView>(view, 2131296397)
                    ?: return@run
                missingId = 2131296399
                val badge = ViewBindings.findChildViewById<LinearLayout>(view, 2131296399)
                    ?: return@run
                missingId = 2131296405
                val options = ViewBindings.findChildViewById<LinearLayout>(view, 2131296405)
                    ?: return@run
                missingId = 2131296406
                val addOptionButton = ViewBindings.findChildViewById<Button>(view, 2131296406)
                    ?: return@run
                missingId = 2131296410
                val extraLabel = ViewBindings.findChildViewById<TextView>(view, 2131296410)
                    ?: return@run
                missingId = 2131296411
                val extraValue = ViewBindings.findChildViewById<TextView>(view, 2131296411)
                    ?: return@run
                missingId = 2131296412
                val extraRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131296412)
                    ?: return@run
                missingId = 2131296413
                val extraIcon = ViewBindings.findChildViewById<ImageView>(view, 2131296413)
                    ?: return@run
                missingId = 2131296414
                val hintText = ViewBindings.findChildViewById<TextView>(view, 2131296414)
                    ?: return@run
                missingId = 2131296415
                val footerRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131296415)
                    ?: return@run
                missingId = 2131296416
                val headerRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131296416)
                    ?: return@run
                missingId = 2131296420
                val note = ViewBindings.findChildViewById<TextView>(view, 2131296420)
                    ?: return@run
                missingId = 2131296421
                val photo = ViewBindings.findChildViewById<ImageView>(view, 2131296421)
                    ?: return@run
                missingId = 2131296422
                val commentButton = ViewBindings.findChildViewById<Button>(view, 2131296422)
                    ?: return@run
                missingId = 2131296423
                val commentHeader = ViewBindings.findChildViewById<TextView>(view, 2131296423)
                    ?: return@run
                missingId = 2131296424
                val subtitle = ViewBindings.findChildViewById<TextView>(view, 2131296424)
                    ?: return@run
                missingId = 2131296425
                val input = ViewBindings.findChildViewById<EditText>(view, 2131296425)
                    ?: return@run
                missingId = 2131296426
                val inputContainer = ViewBindings.findChildViewById<LinearLayout>(view, 2131296426)
                    ?: return@run
                missingId = 2131296427
                val inputState = ViewBindings.findChildViewById<TextView>(view, 2131296427)
                    ?: return@run
                missingId = 2131296429
                val primaryButton = ViewBindings.findChildViewById<Button>(view, 2131296429)
                    ?: return@run
                missingId = 2131296430
                val secondaryButton = ViewBindings.findChildViewById<Button>(view, 2131296430)
                    ?: return@run
                missingId = 2131296446
                val title = ViewBindings.findChildViewById<TextView>(view, 2131296446)
                    ?: return@run
                missingId = 2131296447
                val titleContainer = ViewBindings.findChildViewById<LinearLayout>(view, 2131296447)
                    ?: return@run
                missingId = 2131296449
                val price = ViewBindings.findChildViewById<TextView>(view, 2131296449)
                    ?: return@run
                val root = view as LinearLayout
                val binding = DetailRowBinding(
                    root, actions, actionsHeader,
                    detailsText, badge, options, addOptionButton, extraLabel,
                    extraValue, extraRow, extraIcon, hintText, footerRow,
                    headerRow, note, photo, commentButton, commentHeader,
                    subtitle, input, inputContainer, inputState, primaryButton,
                    secondaryButton, title, titleContainer, price,
                )
                // The holder gets this adapter as its first argument; the bind branch later reads
                // its owner through holder.binder.
                return DetailRowHolder(this, binding)
            }
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        // The container is built in code, not inflated: vertical, full width, and wrapping its
        // height so each card keeps only its content height.
        2 -> LayoutHolder(
            LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(0, 0, 0, kotlin.jvm.internal.l_2.w(context, 12))
            }
        )
        else -> {
            val inflater = LayoutInflater.from(parent.context)
            // In kind 3, every view type other than the one for null centerId rows inflates the
            // two-line layout; that one view type is inflated as given.
            if (viewType != 2131427405) {
                val view = inflater.inflate(2131427402, parent, false)
                var missingId = 2131296464
                run {
                    val title = ViewBindings.findChildViewById<TextView>(view, 2131296464)
                        ?: return@run
                    missingId = 2131296465
                    val subtitle = ViewBindings.findChildViewById<TextView>(view, 2131296465)
                        ?: return@run
                    val layout = view as LinearLayout
                    val binding = TwoLineItemBinding(layout, title, subtitle)
                    // The two-line binding is captured by the lambda, so each bind only sets the
                    // title and subtitle and reattaches a click listener that passes the current
                    // row to the EventDispatcher owner.
                    return LinearLayoutHolder(layout) { item ->
                        val row = item as ScheduleHubRow
                        binding.firstText.text = row.title
                        binding.secondText.text = row.subtitle
                        binding.root.setOnClickListener { (owner as EventDispatcher).invoke(row) }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            val layout = inflater.inflate(viewType, parent, false) as LinearLayout
            // Rows with a null centerId bind only a label, which is marked as an accessibility
            // heading once at creation, and they store the row in the container's tag; they get no
            // click listener.
            val container = layout.requireViewById<LinearLayout>(2131297211)
            val label = layout.requireViewById<TextView>(2131297212)
            ViewCompat.setAccessibilityHeading(label, true)
            LinearLayoutHolder(layout) { item ->
                val row = item as ScheduleHubRow
                label.text = row.title
                container.tag = row
            }
        }
    }

    /**
     * Only kind 1 holders need cleanup: the thumbnail job is cancelled and ratingState cleared, so
     * the next bind sees a changed photo and starts a fresh load, and the placeholder is shown
     * again so no old image lingers.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            1 -> {
                holder as DetailRowHolder
                holder.rowState?.cancel()
                holder.ratingState = null
                holder.viewBinding.photo.scaleType = ImageView.ScaleType.CENTER
                holder.viewBinding.photo.setImageResource(2131165372)
            }
        }
    }

    /**
     * Kind 1 gets comparator seed 3. Kind 0 uses seed 1, kind 2 seed 4 and kind 3 seed 7.
     */
    constructor(owner: ListSectionBinder) : this(1, owner, 3)

    // endregion

    // region Card display

    constructor(owner: ActionReference) : this(2, owner, 4)

    // endregion

    // region Context hub

    constructor(owner: EventDispatcher) : this(3, owner, 7)

    // endregion
}

// The invoice row's views in the ScreenBinding that onCreateViewHolder builds for it: root,
// description, details, items, pay, sum and title fill its root, inflater, context, helper,
// primary, state and dialog slots.
private val ScreenBinding.rowRoot: LinearLayout get() = root as LinearLayout
private val ScreenBinding.description: TextView get() = inflater as TextView
private val ScreenBinding.details: LinearLayout get() = context as LinearLayout
private val ScreenBinding.items: TextView get() = helper as TextView
private val ScreenBinding.pay: Button get() = primary as Button
private val ScreenBinding.sum: TextView get() = state as TextView
private val ScreenBinding.title: TextView get() = dialog as TextView
