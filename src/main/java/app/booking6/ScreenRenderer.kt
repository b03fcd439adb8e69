/*
 * Renders a booking card onto a main-fragment view binding and keeps it in step with successive
 * BookingCardViewModel snapshots. The constructor runs once to build the helper binders, attach
 * click listeners and adjust the layout for large font scales. After that, renderState is called
 * with each new model. renderState compares the model with the last one stored in currentState, so
 * the inflated lists (badges, equipment changes and rows, summary rows, codes) are rebuilt only
 * when their data change, while text and visibility are reapplied on every change.
 * contactBlock.extra and detailsBinder.headerText hold the last note and equipment models in the
 * same way.
 */
package app.booking6

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.accessibility.RowAccessibilityDelegate
import app.api.ActionReference
import app.binding.BindingUtils
import app.booking3.BookingCardViewModel
import app.booking3.BookingCommentViewModel
import app.booking3.BookingEquipmentViewModel
import app.booking3.MessagingViews
import app.booking4.CalendarButtonListener
import app.booking5.ActionClickListener
import app.booking5.BookingActionTask
import app.booking5.BookingCallback
import app.booking5.CategoryClickHandler
import app.booking5.CheckoutActionHandler
import app.booking5.ClickDispatcher
import app.booking5.ClickDispatcher2
import app.booking5.PageBinder
import app.booking5.ReceiverActionReference
import app.booking5.ReceiverFunctionAdapter
import app.coroutine.AppUtils
import messaging.support.MessagingUtils
import app.persistence.ActionDispatcher
import app.persistence.ScreenBinder
import app.resources.ColorResolver
import app.resources.DrawableLoader
import app.sequence.ActionHolder
import app.support.RootChecks
import app.text.setTextOrHide
import app.ui.binding.DialogBinding
import app.ui.binding.FragmentMainBinding
import app.ui.binding.ScreenBinding
import app.ui.binding.TwoLineItemBinding
import app.view.ViewUtils

/**
 * One instance is tied to one FragmentMainBinding for its whole life: every view it writes is
 * reached through that binding or through the sub-binders created in the constructor.
 */
internal class ScreenRenderer {

    /**
     * The root binding; renderState reads and writes its child views directly instead of caching
     * them in fields.
     */
    public val binding: FragmentMainBinding

    public val callbacks: ReceiverActionReference

    public val tracker: CheckoutActionHandler

    public val context: Context

    public val inflater: LayoutInflater

    public val detailsBinder: DialogBinding

    /**
     * Its extra field is reused as a cache of the last BookingCommentViewModel rendered, which
     * renderState compares against before touching the note editor.
     */
    public val contactBlock: MessagingViews

    /**
     * Receives the doors list on every changed render, with no comparison done here.
     */
    public val infoBinder: SlotSectionView

    /**
     * Rebound with the model's wayIn value on every changed render.
     */
    public val tagsBinder: ScreenBinding

    public val textStyler: MapLauncher

    /**
     * Null until the first renderState call. Because the incoming model is non-null, the first
     * call always passes the equality check and renders everything.
     */
    public var currentState: BookingCardViewModel? = null

    /**
     * Only a few parameters are kept as fields; the rest reach the screen only through the
     * listeners and binders built here. Order matters: context must be assigned before dpToPx runs
     * in the large-font branch and before the drawable and colour lookups below.
     */
    public constructor(
        fragmentMainBinding: FragmentMainBinding,
        receiverFunctionAdapter: ReceiverFunctionAdapter,
        actionReference: ActionReference,
        bookingActionTask: BookingActionTask,
        bookingActionTask2: BookingActionTask,
        bookingActionTask3: BookingActionTask,
        bookingActionTask4: BookingActionTask,
        bookingActionTask5: BookingActionTask,
        bookingCallback: BookingCallback,
        bookingCallback2: BookingCallback,
        bookingCallback3: BookingCallback,
        bookingCallback4: BookingCallback,
        checkoutActionHandler: CheckoutActionHandler,
        pageBinder: PageBinder,
        bookingActionTask6: BookingActionTask,
        receiverActionReference: ReceiverActionReference,
        checkoutActionHandler2: CheckoutActionHandler,
        receiverActionReference2: ReceiverActionReference,
        actionReference2: ActionReference,
        checkoutActionHandler3: CheckoutActionHandler,
        checkoutActionHandler4: CheckoutActionHandler,
        categoryClickHandler: CategoryClickHandler,
        receiverActionReference3: ReceiverActionReference
    ) {
        this.binding = fragmentMainBinding
        this.callbacks = receiverActionReference
        this.tracker = checkoutActionHandler2
        // The context comes from the refresh layout's own view, so resources and colours resolve
        // against that view's theme.
        val constraintLayout = fragmentMainBinding.rootView
        this.context = constraintLayout.context
        // Kept for renderState, which inflates the summary rows and code rows with it.
        this.inflater = LayoutInflater.from(context)
        // This ActionHolder is handed only to detailsBinder.
        val actionHolder = ActionHolder<Unit>(5, categoryClickHandler)
        this.detailsBinder = DialogBinding(fragmentMainBinding, bookingCallback2, bookingCallback3, actionHolder)
        val cardBookingBinding = fragmentMainBinding.headerBinding
        this.contactBlock = MessagingViews(fragmentMainBinding, bookingCallback4, checkoutActionHandler)
        this.infoBinder = SlotSectionView(cardBookingBinding, true, pageBinder, bookingActionTask6)
        val cardBookingRowBinding = fragmentMainBinding.actionRowBinding
        this.tagsBinder = ScreenBinding(cardBookingRowBinding, categoryClickHandler, receiverActionReference3, 2)
        this.textStyler = MapLauncher(this.context)
        // The app faces are put on the layout only after all sub-binders exist.
        AppUtils.getAppComponent(constraintLayout).applyTypeface(constraintLayout)
        // Each listener pairs a numeric tag with a target object. A tag and the target passed
        // beside it belong together, so change them as a pair.
        val clickDispatcher = ClickDispatcher(15, receiverFunctionAdapter)
        fragmentMainBinding.footerButtonThree.setOnClickListener(clickDispatcher)
        val clickDispatcher2 = ClickDispatcher(16, actionReference)
        fragmentMainBinding.actionButtonTwo.setOnClickListener(clickDispatcher2)
        val clickDispatcher3 = ClickDispatcher(17, bookingActionTask)
        fragmentMainBinding.actionButtonThree.setOnClickListener(clickDispatcher3)
        // screenBinder is shared by three entry points: the two rows bound below through
        // ForwardBackwardAction 0 and 1, and footerButtonOne through ClickDispatcher tag 18.
        val screenBinder = ScreenBinder(categoryClickHandler, 21, bookingCallback)
        val clickDispatcher22 = ClickDispatcher2(categoryClickHandler, 14, bookingActionTask2)
        fragmentMainBinding.footerButtonTwo.setOnClickListener(clickDispatcher22)
        val clickDispatcher23 = ClickDispatcher2(categoryClickHandler, 15, bookingActionTask3)
        fragmentMainBinding.sectionTwoSecondaryButton.setOnClickListener(clickDispatcher23)
        ViewUtils.setHeading(fragmentMainBinding.sectionThreeTitle, true)
        val textView = fragmentMainBinding.summaryTitle
        ViewUtils.setHeading(textView, true)
        // With large font scales the summary row is stacked vertically.
        if (context.getResources().getConfiguration().fontScale >= 1.5f) {
            // Orientation 1 is LinearLayout.VERTICAL. For example, a fontScale of 1.3 keeps the
            // summary row horizontal, while 1.5 or more stacks it. renderState later reads this
            // orientation to decide the first badge's start margin.
            fragmentMainBinding.summaryLayoutTwo.setOrientation(1)
            val it = textView.layoutParams
            val layoutParams = it as LinearLayout.LayoutParams
            // Width -1 is MATCH_PARENT and weight 0 stops the title from sharing width, so in
            // stacked mode it spans the full row.
            layoutParams.width = -1
            layoutParams.weight = 0.0f
            textView.layoutParams = it
            val it2 = fragmentMainBinding.sectionTwoLayout
            val layoutParams2 = it2.layoutParams
            val layoutParams3 = layoutParams2 as LinearLayout.LayoutParams
            layoutParams3.width = -1
            // The badge section now sits below the title, so it gets an 8dp top margin instead of
            // sitting beside it.
            layoutParams3.topMargin = dpToPx(8)
            it2.layoutParams = layoutParams2
        }
        // Rows two and three both go through screenBinder and differ only in the index given to
        // ForwardBackwardAction.
        val createSafe = ForwardBackwardAction(screenBinder, 0)
        bindRow(
            fragmentMainBinding.rowTwoBinding,
            2131689635,
            2131165348,
            createSafe
        )
        val createSafe2 = ForwardBackwardAction(screenBinder, 1)
        bindRow(
            fragmentMainBinding.rowThreeBinding,
            2131689636,
            2131165349,
            createSafe2
        )
        // The details and summary rows dispatch through ActionDispatcher, each with its own tag
        // and task, instead of through screenBinder.
        bindRow(
            fragmentMainBinding.detailsBinding,
            2131689639,
            2131165369,
            ActionDispatcher(categoryClickHandler, 19, bookingActionTask5)
        )
        bindRow(
            fragmentMainBinding.summaryBinding,
            2131689640,
            2131165355,
            ActionDispatcher(categoryClickHandler, 20, bookingActionTask4)
        )
        val textView2 = fragmentMainBinding.footerButtonOne
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views that load the same resource. If loading fails, mutate stays null and the start
        // drawable is cleared.
        val drawableLoader = DrawableLoader.load(textView2.context, 2131165348)
        val mutate = drawableLoader?.mutate()
        if (mutate != null) {
            mutate.setTint(
                ColorResolver.resolve(
                    textView2.context,
                    2131034168
                )
            )
        }
        // Only the start drawable is replaced. The end drawable (relative index 2) already set by
        // the layout is kept, and top and bottom are cleared.
        textView2.setCompoundDrawablesRelativeWithIntrinsicBounds(
            mutate,
            null as Drawable?,
            textView2.compoundDrawablesRelative[2],
            null as Drawable?
        )
        val clickDispatcher4 = ClickDispatcher(18, screenBinder)
        textView2.setOnClickListener(clickDispatcher4)
        // footerButtonFour dispatches with this renderer as its target. renderState shows it only
        // when the summary is empty and a roomId exists.
        val clickDispatcher5 = ClickDispatcher(19, this)
        fragmentMainBinding.footerButtonFour.setOnClickListener(clickDispatcher5)
        ViewUtils.setHeading(fragmentMainBinding.sectionEightTitle, true)
        // The start icon gets the same tint colour as footerButtonOne's icon, while the end icon
        // from drawableLoader3 is applied untinted.
        val drawableLoader2 = DrawableLoader.load(context, 2131165485)
        val mutate2 = drawableLoader2?.mutate()
        if (mutate2 != null) {
            mutate2.setTint(ColorResolver.resolve(context, 2131034168))
        }
        val drawableLoader3 = DrawableLoader.load(context, 2131165389)
        val textView3 = fragmentMainBinding.actionButtonOne
        textView3.setCompoundDrawablesRelativeWithIntrinsicBounds(
            mutate2,
            null as Drawable?,
            drawableLoader3,
            null as Drawable?
        )
        // The argument order here differs from the other ClickDispatcher2 uses: the renderer comes
        // first and the category handler last.
        val clickDispatcher22222 = ClickDispatcher2(this, 18, categoryClickHandler)
        textView3.setOnClickListener(clickDispatcher22222)
        // renderState shows this button only when the model has a calendarEvent, so the listener
        // is attached even while the button is hidden.
        val actionClickListener = CalendarButtonListener(this, categoryClickHandler, receiverActionReference2, 1)
        fragmentMainBinding.sectionTwoPrimaryButton.setOnClickListener(actionClickListener)
        val rowBinding = fragmentMainBinding.rowOneBinding
        ViewUtils.setHeading(rowBinding.extra as TextView, true)
        // The source button's label is a formatted string resource with a fixed argument filled in
        // once at construction.
        val string = context.getString(2131689821, "8 (800) 555-00-00")
        val button = rowBinding.source as Button
        button.setText(string)
        button.setOnClickListener(ClickDispatcher(20, actionReference2))
        // renderState later enables the state button only while roomProblemOnline is true; the
        // secondary button is never disabled here.
        val clickDispatcher222 = ClickDispatcher2(categoryClickHandler, 12, checkoutActionHandler3)
        (rowBinding.state as Button).setOnClickListener(clickDispatcher222)
        val clickDispatcher2222 = ClickDispatcher2(categoryClickHandler, 13, checkoutActionHandler4)
        (rowBinding.secondary as Button).setOnClickListener(clickDispatcher2222)
    }

    /**
     * If the new model equals the stored one, nothing happens. Otherwise the old and new models
     * are diffed section by section before currentState is replaced.
     */
    public fun renderState(bookingCardViewModel: BookingCardViewModel) {
        val oldState = this.currentState
        if (bookingCardViewModel != oldState) {
            // Work out which sections changed so only those are rebuilt.
            val summaryList = bookingCardViewModel.summary
            // Whether the summary is empty drives much of the screen: many sections,
            // footerButtonTwo and the code row layout all switch on it.
            val isEmpty = summaryList.isEmpty()
            val isNotEmpty = !isEmpty
            val oldSummary = oldState?.summary
            val isNotEmpty2 = oldSummary != null && oldSummary.isNotEmpty()
            // True only when the summary flips between empty and non-empty. On the first render an
            // empty summary gives false against false, so no update; a non-empty one gives true
            // against false, so update.
            val updateSummary = isNotEmpty != isNotEmpty2
            val codes = bookingCardViewModel.codes
            // A summary flip forces the codes to be rebuilt even when the codes list is unchanged,
            // because the code row layout depends on isEmpty.
            val updateCodes = updateSummary || codes != oldState?.codes
            // On the first render oldState is null, so the comparison is true for any list, even
            // an empty one, and the summary rows are always built once.
            val updateDescription = summaryList != oldState?.summary
            val oldBadge = oldState?.badges
            val badges = bookingCardViewModel.badges
            // Same null rule: the first render always rebuilds the badges.
            val updateBadge = badges != oldBadge
            val oldNoteBlock = oldState?.changes
            val changes = bookingCardViewModel.changes
            // Compared by equality. A null-to-null change gives false, while any transition to or
            // from null gives true.
            val updateNoteBlock = changes != oldNoteBlock
            // The new model is stored before any view is written, so the flags computed above are
            // the only use of the previous state.
            this.currentState = bookingCardViewModel
            this.binding.summaryValue.setTextOrHide(bookingCardViewModel.title)
            // The status line appears only when there is no summary; a non-empty summary hides it
            // by passing null.
            this.binding.nameDetailNote.setTextOrHide(if (isEmpty) bookingCardViewModel.status else null)
            if (updateBadge) {
                val layoutSectionTwo = this.binding.sectionTwoLayout
                // Badges are rebuilt from scratch, and the container collapses when the list is
                // empty.
                layoutSectionTwo.removeAllViews()
                layoutSectionTwo.setVisibility(if (badges.isNotEmpty()) View.VISIBLE else View.GONE)
                for ((index, badge) in badges.withIndex()) {
                    val textView = TextView(layoutSectionTwo.context)
                    // Each badge is cast to String, so a non-String element would fail here.
                    textView.setText(badge as String)
                    textView.setTypeface(AppUtils.getAppComponent(textView).getTypeface())
                    textView.setTextSize(13.0f)
                    textView.setIncludeFontPadding(false)
                    textView.setTextColor(ColorResolver.resolve(textView.context, 2131034154))
                    textView.setBackgroundResource(2131165197)
                    // Padding of 12dp horizontally and 4dp vertically; at density 2.0 that is 24px
                    // and 8px.
                    textView.setPaddingRelative(dpToPx(12), dpToPx(4), dpToPx(12), dpToPx(4))
                    // -2 is WRAP_CONTENT for both dimensions.
                    val layoutParams = LinearLayout.LayoutParams(
                        -2,
                        -2
                    )
                    // Badges after the first always get an 8dp start gap. The first one gets it
                    // only in the horizontal layout (orientation 0), where it sits beside the
                    // title. In the stacked large-font layout the first badge aligns to the start
                    // edge.
                    if (index > 0 || this.binding.summaryLayoutTwo.getOrientation() == 0) {
                        layoutParams.setMarginStart(dpToPx(8))
                    }
                    layoutSectionTwo.addView(textView, layoutParams)
                }
            }
            this.binding.statusTitle.setTextOrHide(bookingCardViewModel.whenText)
            this.binding.nameDetailLabel.setTextOrHide(bookingCardViewModel.guests)
            // wayIn is used twice: it is bound into tagsBinder and, further down, it keeps
            // sectionOneLayout visible even when there are no codes.
            val cardBookingBinding = bookingCardViewModel.wayIn
            this.tagsBinder.bindState(cardBookingBinding)
            val linearLayout = this.binding.sectionEightLayout
            linearLayout.setVisibility(
                if (bookingCardViewModel.invitation != null) View.VISIBLE else View.GONE
            )
            val buttonMaterial = this.binding.sectionTwoPrimaryButton
            buttonMaterial.setVisibility(
                if (bookingCardViewModel.calendarEvent != null) View.VISIBLE else View.GONE
            )
            // Row one's container is shown only when the model reports a room problem.
            val cardBookingRowBinding = this.binding.rowOneBinding
            (cardBookingRowBinding.context as LinearLayout)
                .setVisibility(if (bookingCardViewModel.showsRoomProblem) View.VISIBLE else View.GONE)
            (cardBookingRowBinding.state as Button).setEnabled(bookingCardViewModel.roomProblemOnline)
            this.binding.sectionFourTitle.setTextOrHide(bookingCardViewModel.comment)
            // The note rendered last time; null before the first note arrives.
            val bookingCommentViewModel = this.contactBlock.extra as BookingCommentViewModel?
            val note = bookingCardViewModel.note
            // The whole editor block is skipped when the note is unchanged, so text the user is
            // typing is not touched by unrelated model updates.
            if (note != bookingCommentViewModel) {
                this.contactBlock.extra = note
                // The editor and its input layout always share one visibility value.
                val it = if (note != null) View.VISIBLE else View.GONE
                val editText = this.contactBlock.state as EditText
                editText.setVisibility(it)
                val fragmentMainBinding = this.contactBlock.context as FragmentMainBinding
                val textInputLayout = fragmentMainBinding.nameTitle
                textInputLayout.setVisibility(it)
                if (note != null) {
                    editText.setTypeface(Typeface.DEFAULT)
                    val editableText = fragmentMainBinding.nameDetailTitle
                    val editableText0 = note.title
                    editableText.setText(editableText0)
                    val textInputLayout2 = fragmentMainBinding.nameTitle
                    val textInputLayout0 = note.hint
                    textInputLayout2.setText(textInputLayout0)
                    // Editing is locked while a save is in progress and whenever the note is not
                    // enabled.
                    editText.setEnabled(note.editable && !note.saving)
                    // Only overwrite the field when the user has not edited it in the meantime.
                    if (bookingCommentViewModel == null || !bookingCommentViewModel.isDifferentAfterTrim(this.contactBlock.noteText()) || bookingCommentViewModel.saving && !note.failed) {
                        // Reached when there was no previous note, or the field still matches the
                        // previous note's text after trimming (the user has not edited it), or the
                        // previous note was saving and the new one did not fail. For example,
                        // after a successful save the server's text replaces what was typed.
                        val editable = this.contactBlock.noteText()
                        val text = note.stored
                        // Skips a redundant setText, which would reset the cursor position in the
                        // EditText.
                        if (editable != text) {
                            editText.setText(text)
                        }
                    }
                }
                // Runs on every note change, including a change to null.
                this.contactBlock.updateNoteControls()
            }
            // Doors are passed to infoBinder on every changed render, with no comparison done
            // here.
            this.infoBinder.setState(bookingCardViewModel.doors)
            this.binding.nameDetailHint.setTextOrHide(bookingCardViewModel.previewEquipment)
            val dialogBinding = this.detailsBinder
            val bookingEquipmentViewModel = bookingCardViewModel.equipment
            // detailsBinder.headerText plays the same cache role for the equipment model as
            // contactBlock.extra does for the note.
            val headerText = dialogBinding.headerText as BookingEquipmentViewModel?
            if (bookingEquipmentViewModel != headerText) {
                dialogBinding.headerText = bookingEquipmentViewModel
                val fragmentMainBinding2 = dialogBinding.rootView as FragmentMainBinding
                val layoutSectionFive = fragmentMainBinding2.sectionFiveLayout
                val z2 = bookingEquipmentViewModel.rows.isEmpty()
                val notice = bookingEquipmentViewModel.notice
                // The equipment section is hidden only when there are no rows and no notice;
                // either one alone keeps it visible.
                layoutSectionFive.setVisibility(if (z2 && notice == null) View.GONE else View.VISIBLE)
                DialogBinding.setTextOrHide(fragmentMainBinding2.sectionFiveTitle, notice)
                val bookingEquipmentViewModel0 = headerText?.changes
                val bookingEquipmentViewModel1 = bookingEquipmentViewModel.changes
                // On the first equipment render headerText is null, so this comparison is false
                // and the change rows are built.
                val z4 = bookingEquipmentViewModel0 == bookingEquipmentViewModel1
                val layoutInflater = dialogBinding.inflater as LayoutInflater
                if (!z4) {
                    val layoutSectionSix = fragmentMainBinding2.nameDetailLayout
                    layoutSectionSix.removeAllViews()
                    for (bookingEquipmentChangeViewModel in bookingEquipmentViewModel1) {
                        // Inflated with attachToRoot false and then added explicitly, so the view
                        // gets layout params from the parent but is added exactly once.
                        val constraintLayout0 = layoutInflater.inflate(2131427367, layoutSectionSix, false)
                        layoutSectionSix.addView(constraintLayout0)
                        // Every required child is looked up by ID. A missing one aborts the whole
                        // render with a NullPointerException naming the resource.
                        val textView2 = BindingUtils.findChildViewById(constraintLayout0, 2131296828) as TextView?
                        if (textView2 == null) {
                            val resourceName = constraintLayout0.getResources()
                                .getResourceName(2131296828)
                            throw NullPointerException("Missing required view with ID: " + resourceName)
                        }
                        val button2 = BindingUtils.findChildViewById(constraintLayout0, 2131296829) as Button?
                        if (button2 == null) {
                            val resourceName2 = constraintLayout0.getResources()
                                .getResourceName(2131296829)
                            throw NullPointerException("Missing required view with ID: " + resourceName2)
                        }
                        val textView3 = BindingUtils.findChildViewById(constraintLayout0, 2131296830) as TextView?
                        if (textView3 == null) {
                            val resourceName3 = constraintLayout0.getResources()
                                .getResourceName(2131296830)
                            throw NullPointerException("Missing required view with ID: " + resourceName3)
                        }
                        val textView4 = BindingUtils.findChildViewById(constraintLayout0, 2131296831) as TextView?
                        if (textView4 == null) {
                            val resourceName4 = constraintLayout0.getResources()
                                .getResourceName(2131296831)
                            throw NullPointerException("Missing required view with ID: " + resourceName4)
                        }
                        val linearLayout2 = constraintLayout0 as LinearLayout
                        RootChecks.checkRoot(linearLayout2, "getRoot(...)", linearLayout2, linearLayout2)
                        textView4.setText(bookingEquipmentChangeViewModel.title)
                        textView3.setText(bookingEquipmentChangeViewModel.sum)
                        DialogBinding.setTextOrHide(textView2, bookingEquipmentChangeViewModel.deadline)
                        // Each change row's button dispatches tag 20 to dialogBinding together
                        // with that change's model.
                        button2.setOnClickListener(ClickDispatcher2(dialogBinding, 20, bookingEquipmentChangeViewModel))
                    }
                }
                val bookingEquipmentViewModel2 = headerText?.rows
                val bookingEquipmentViewModel3 = bookingEquipmentViewModel.rows
                val z5 = bookingEquipmentViewModel2 == bookingEquipmentViewModel3
                val z6 = bookingEquipmentViewModel.canOrder
                // Rows are also rebuilt when only canOrder changes, because every choice button's
                // enabled state is taken from it.
                if (!z5 || headerText?.canOrder != z6) {
                    val layoutSectionSeven = fragmentMainBinding2.sectionSixLayout
                    layoutSectionSeven.removeAllViews()
                    val context1 = dialogBinding.context as Context
                    for ((index, bookingEquipmentRowViewModel) in bookingEquipmentViewModel3.withIndex()) {
                        // Divider between rows.
                        if (index > 0) {
                            // A full-width divider 1dp tall with 12dp above and below, placed only
                            // between rows; three rows get two dividers.
                            val view = View(context1)
                            val i4 = dialogBinding.dpToPx(12)
                            val layoutParams2 = LinearLayout.LayoutParams(
                                -1,
                                dialogBinding.dpToPx(1)
                            )
                            layoutParams2.topMargin = i4
                            layoutParams2.bottomMargin = i4
                            view.setLayoutParams(layoutParams2)
                            view.setBackgroundColor(
                                ColorResolver.resolve(
                                    view.context,
                                    2131034160
                                )
                            )
                            layoutSectionSeven.addView(view)
                        }
                        // The row views are freshly inflated on every rebuild, so no state carries
                        // over from an earlier model.
                        val constraintLayout1 = layoutInflater.inflate(2131427357, layoutSectionSeven, false)
                        layoutSectionSeven.addView(constraintLayout1)
                        val textView5 = BindingUtils.findChildViewById(constraintLayout1, 2131296560) as TextView?
                        if (textView5 == null) {
                            val resourceName5 = constraintLayout1.getResources()
                                .getResourceName(2131296560)
                            throw NullPointerException("Missing required view with ID: " + resourceName5)
                        }
                        val linearLayout3 = BindingUtils.findChildViewById(constraintLayout1, 2131296565) as LinearLayout?
                        if (linearLayout3 == null) {
                            val resourceName6 = constraintLayout1.getResources()
                                .getResourceName(2131296565)
                            throw NullPointerException("Missing required view with ID: " + resourceName6)
                        }
                        val linearLayout4 = BindingUtils.findChildViewById(constraintLayout1, 2131296569) as LinearLayout?
                        if (linearLayout4 == null) {
                            val resourceName7 = constraintLayout1.getResources()
                                .getResourceName(2131296569)
                            throw NullPointerException("Missing required view with ID: " + resourceName7)
                        }
                        val textView6 = BindingUtils.findChildViewById(constraintLayout1, 2131296570) as TextView?
                        if (textView6 == null) {
                            val resourceName8 = constraintLayout1.getResources()
                                .getResourceName(2131296570)
                            throw NullPointerException("Missing required view with ID: " + resourceName8)
                        }
                        val textView7 = BindingUtils.findChildViewById(constraintLayout1, 2131296571) as TextView?
                        if (textView7 == null) {
                            val resourceName9 = constraintLayout1.getResources()
                                .getResourceName(2131296571)
                            throw NullPointerException("Missing required view with ID: " + resourceName9)
                        }
                        val textView8 = BindingUtils.findChildViewById(constraintLayout1, 2131296575) as TextView?
                        if (textView8 == null) {
                            val resourceName10 = constraintLayout1.getResources()
                                .getResourceName(2131296575)
                            throw NullPointerException("Missing required view with ID: " + resourceName10)
                        }
                        val linearLayout5 = constraintLayout1 as LinearLayout
                        textView6.setText(bookingEquipmentRowViewModel.title)
                        ViewUtils.setHeading(textView6, true)
                        DialogBinding.setTextOrHide(textView7, bookingEquipmentRowViewModel.ordered)
                        textView7.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            2131165374,
                            0,
                            0,
                            0
                        )
                        // Puts a 6dp gap between the ordered icon and its text.
                        textView7.setCompoundDrawablePadding(dialogBinding.dpToPx(6))
                        DialogBinding.setTextOrHide(textView8, bookingEquipmentRowViewModel.status)
                        // There is no else branch; none is needed because the row was just
                        // inflated with its layout's default colour.
                        if (bookingEquipmentRowViewModel.tooLate) {
                            textView8.setTextColor(
                                ColorResolver.resolve(
                                    context1,
                                    2131034193
                                )
                            )
                        }
                        DialogBinding.setTextOrHide(textView5, bookingEquipmentRowViewModel.hint)
                        // Each manual line becomes its own inflated TextView inside the row's
                        // manual container, in list order.
                        for (listString1 in bookingEquipmentRowViewModel.manual) {
                            val view2 = layoutInflater.inflate(
                                2131427359,
                                linearLayout4,
                                false
                            ) as TextView
                            view2.setText(listString1 as String)
                            linearLayout4.addView(view2 as View)
                        }
                        // Each choice becomes a button that dispatches tag 19 with its variant
                        // model. All choice buttons are disabled when canOrder is false.
                        for (bookingEquipmentVariantViewModel in bookingEquipmentRowViewModel.choices) {
                            val button3 = layoutInflater.inflate(
                                2131427358,
                                linearLayout3,
                                false
                            ) as Button
                            button3.setText(bookingEquipmentVariantViewModel.label)
                            button3.setEnabled(z6)
                            button3.setOnClickListener(
                                ClickDispatcher2(
                                    dialogBinding,
                                    19,
                                    bookingEquipmentVariantViewModel
                                )
                            )
                            linearLayout3.addView(button3 as View)
                        }
                        val linearLayout0 = linearLayout5
                        RootChecks.checkRoot(linearLayout0, "getRoot(...)", linearLayout0, linearLayout0)
                    }
                }
            }
            // The following visibility flags are reapplied on every changed render, whatever the
            // diff flags say.
            this.binding.nameDetailValue.setTextOrHide(bookingCardViewModel.message)
            val buttonMaterial0 = this.binding.footerButtonThree
            buttonMaterial0.setVisibility(if (bookingCardViewModel.retry) View.VISIBLE else View.GONE)
            val materialButton = this.binding.actionButtonTwo
            materialButton.setVisibility(if (bookingCardViewModel.canSignIn) View.VISIBLE else View.GONE)
            val materialButton0 = this.binding.actionButtonThree
            materialButton0.setVisibility(if (bookingCardViewModel.canManage) View.VISIBLE else View.GONE)
            val buttonMaterial00 = this.binding.footerButtonTwo
            // footerButtonTwo, sectionNineTitle, summaryLayoutOne, sectionOneTitle and
            // nameDetailTitle all follow the same rule: they are visible only when the summary is
            // non-empty.
            buttonMaterial00.setVisibility(if (!isEmpty) View.VISIBLE else View.GONE)
            val textView5 = this.binding.sectionNineTitle
            textView5.setVisibility(if (!isEmpty) View.VISIBLE else View.GONE)
            val buttonMaterial000 = this.binding.sectionTwoSecondaryButton
            buttonMaterial000.setVisibility(if (bookingCardViewModel.canCancel) View.VISIBLE else View.GONE)
            val linearLayoutSectionSix0 = this.binding.sectionThreeLayout
            // A null changes object hides the whole section and footerButtonOne.
            linearLayoutSectionSix0.setVisibility(if (changes != null) View.VISIBLE else View.GONE)
            val buttonMaterial1 = this.binding.footerButtonOne
            // footerButtonOne additionally needs prefersProlongation to be true.
            buttonMaterial1.setVisibility(if (changes != null && changes.prefersProlongation) View.VISIBLE else View.GONE)
            // The four option rows are rebound only when the changes differ and are non-null. When
            // changes becomes null, the rows keep their old content inside the now-hidden section.
            if (updateNoteBlock && changes != null) {
                val materialTextView = this.binding.rowTwoBinding
                bindOptionalRow(
                    materialTextView,
                    changes.addAfterReason
                )
                val materialTextView0 = this.binding.rowThreeBinding
                bindOptionalRow(
                    materialTextView0,
                    changes.addBeforeReason
                )
                val materialTextView1 = this.binding.detailsBinding
                bindOptionalRow(
                    materialTextView1,
                    changes.moveReason
                )
                val materialTextView2 = this.binding.summaryBinding
                bindOptionalRow(
                    materialTextView2,
                    changes.splitReason
                )
            }
            val buttonMaterial2 = this.binding.footerButtonFour
            // Visible only for an empty summary together with a non-null roomId.
            buttonMaterial2.setVisibility(if (isEmpty && bookingCardViewModel.roomID != null) View.VISIBLE else View.GONE)
            val summaryLayoutOne = this.binding.summaryLayoutOne
            summaryLayoutOne.setVisibility(if (!isEmpty) View.VISIBLE else View.GONE)
            val sectionOneLayout = this.binding.sectionOneLayout
            // Shown when there is at least one code or a wayIn value; hidden only when both are
            // missing.
            sectionOneLayout.setVisibility(if (!(codes.isEmpty() && cardBookingBinding == null)) View.VISIBLE else View.GONE)
            val sectionOneTitle = this.binding.sectionOneTitle
            sectionOneTitle.setVisibility(if (!isEmpty) View.VISIBLE else View.GONE)
            val nameLayout = this.binding.nameLayout
            // Visible when either a comment or a note exists.
            nameLayout.setVisibility(if (bookingCardViewModel.comment != null || bookingCardViewModel.note != null) View.VISIBLE else View.GONE)
            val nameDetailTitle = this.binding.nameDetailTitle
            nameDetailTitle.setVisibility(if (!isEmpty) View.VISIBLE else View.GONE)
            if (updateSummary) {
                // The card styling changes only when the summary flips. On a first render with an
                // empty summary it is never called, so the layout's own background and margins
                // remain.
                applyCardBackground(sectionOneLayout, isNotEmpty)
                this.applyCardBackground(nameLayout, isNotEmpty)
            }
            if (updateDescription) {
                val linearLayout7 = this.binding.summaryLayoutThree
                linearLayout7.removeAllViews()
                for (bookingSummaryRowViewModel in summaryList) {
                    // Summary rows are rebuilt in model order, one inflated row each.
                    val constraintLayout3 = this.inflater.inflate(2131427371, linearLayout7, false)
                    linearLayout7.addView(constraintLayout3)
                    val textView9 = BindingUtils.findChildViewById(constraintLayout3, 2131297217) as TextView?
                    if (textView9 == null) {
                        val resourceName12 = constraintLayout3.getResources().getResourceName(2131297217)
                        throw NullPointerException("Missing required view with ID: " + resourceName12)
                    }
                    val linearLayout8 = BindingUtils.findChildViewById(constraintLayout3, 2131297225)
                    if (linearLayout8 == null) {
                        val resourceName11 = constraintLayout3.getResources().getResourceName(2131297225)
                        throw NullPointerException("Missing required view with ID: " + resourceName11)
                    }
                    val textView10 = BindingUtils.findChildViewById(constraintLayout3, 2131297226) as TextView?
                    if (textView10 == null) {
                        val resourceName13 = constraintLayout3.getResources().getResourceName(2131297226)
                        throw NullPointerException("Missing required view with ID: " + resourceName13)
                    }
                    val linearLayout9 = constraintLayout3 as LinearLayout
                    RootChecks.checkRoot(linearLayout9, "getRoot(...)", linearLayout9, linearLayout9)
                    textView9.setText(bookingSummaryRowViewModel.label)
                    textView10.setText(bookingSummaryRowViewModel.value)
                    // When parseColorHex returns null, the colour swatch is hidden for that row.
                    val number = BindingUtils.parseColorHex(bookingSummaryRowViewModel.colorHex)
                    linearLayout8.setVisibility(if (number != null) View.VISIBLE else View.GONE)
                    if (number != null) {
                        // mutate() is needed because rows inflated from the same layout can share
                        // one background drawable; without it, the last row's colour would show on
                        // every row.
                        val mutate = linearLayout8.getBackground().mutate()
                        (mutate as GradientDrawable).setColor(number.toInt())
                    }
                    val string = bookingSummaryRowViewModel.action
                    if (string != null) {
                        // Rows with an action are shown as underlined links with an arrow.
                        textView10.setPaintFlags(textView10.getPaintFlags() or 8)
                        // The arrow is sized to 16dp explicitly, because
                        // setCompoundDrawablesRelative, unlike the WithIntrinsicBounds variant,
                        // uses the drawable's current bounds.
                        val drawableLoader = DrawableLoader.load(this.context, 2131165422)
                        val mutate2 = drawableLoader?.mutate()
                        if (mutate2 != null) {
                            mutate2.setBounds(0, 0, this.dpToPx(16), this.dpToPx(16))
                            mutate2.setTint(ColorResolver.resolve(this.context, 2131034155))
                        }
                        textView10.setCompoundDrawablesRelative(null as Drawable?, null as Drawable?, mutate2, null as Drawable?)
                        textView10.setCompoundDrawablePadding(dpToPx(4))
                        // The whole row becomes clickable and dispatches tag 16 with the row model
                        // and this renderer. Rows without an action get no listener.
                        val clickDispatcher22 = ClickDispatcher2(bookingSummaryRowViewModel, 16, this)
                        linearLayout9.setOnClickListener(clickDispatcher22)
                    }
                }
            }
            // Both code containers are cleared together, because a code can move between them when
            // its key or the summary state changes.
            if (updateCodes) {
                val linearLayout10 = this.binding.sectionFourLayout
                linearLayout10.removeAllViews()
                val linearLayout11 = this.binding.sectionSevenLayout
                linearLayout11.removeAllViews()
                for (bookingCodeViewModel in codes) {
                    val listString = bookingCodeViewModel.key
                    // With a summary, codes use the two-line layout and go to sectionSevenLayout
                    // when they have no key, otherwise to sectionFourLayout. Without a summary,
                    // every code uses the compact layout in sectionFourLayout.
                    if (!isEmpty) {
                        val linearLayout12 = if (listString == null) linearLayout11 else linearLayout10
                        val constraintLayout5 = this.inflater.inflate(2131427353, linearLayout12, false)
                        linearLayout12.addView(constraintLayout5)
                        val imageButton = BindingUtils.findChildViewById(constraintLayout5, 2131296256) as ImageButton?
                        if (imageButton == null) {
                            val resourceName16 = constraintLayout5.getResources().getResourceName(2131296256)
                            throw NullPointerException("Missing required view with ID: " + resourceName16)
                        }
                        val codeView = BindingUtils.findChildViewById(constraintLayout5, 2131296257)
                        if (codeView == null) {
                            val resourceName14 = constraintLayout5.getResources().getResourceName(2131296257)
                            throw NullPointerException("Missing required view with ID: " + resourceName14)
                        }
                        // codeView is wrapped by TwoLineItemBinding so its first and second lines
                        // can be set separately.
                        val twoLineItemBinding = TwoLineItemBinding.bindPrimary(codeView)
                        val textView12 = BindingUtils.findChildViewById(constraintLayout5, 2131296258) as TextView?
                        if (textView12 == null) {
                            val resourceName15 = constraintLayout5.getResources().getResourceName(2131296258)
                            throw NullPointerException("Missing required view with ID: " + resourceName15)
                        }
                        val constraintLayout2 = constraintLayout5 as LinearLayout
                        RootChecks.checkRoot(constraintLayout2, "getRoot(...)", constraintLayout2, constraintLayout2)
                        textView12.setText(bookingCodeViewModel.title)
                        val textView13 = bookingCodeViewModel.code.value
                        twoLineItemBinding.firstText.setText(textView13)
                        val cardBookingBinding0 = listString?.label
                        twoLineItemBinding.secondText.setText(cardBookingBinding0)
                        // The key line is hidden when there is no key, and its content description
                        // comes from the title resource chosen by MessagingUtils for that key.
                        twoLineItemBinding.secondText.setVisibility(if (listString != null) View.VISIBLE else View.GONE)
                        twoLineItemBinding.secondText.setContentDescription(if (listString != null) this.context.getString(MessagingUtils.getTitleResId(listString)) else null as CharSequence?)
                        for (textView in listOf(twoLineItemBinding.firstText, twoLineItemBinding.secondText)) {
                            textView.setMinimumHeight(dpToPx(40))
                            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension, as
                            // it already returns pixels.
                            textView.setTextSize(0, this.context.getResources().getDimension(2131099674))
                            // Emergency codes get a different background and text colour on both
                            // lines.
                            if (bookingCodeViewModel.emergency) {
                                textView.setBackgroundResource(2131165252)
                                textView.setTextColor(ColorResolver.resolve(this.context, 2131034154))
                            }
                        }
                        // The image button dispatches tag 17 with the code model and this
                        // renderer.
                        val clickDispatcher22 = ClickDispatcher2(bookingCodeViewModel, 17, this)
                        imageButton.setOnClickListener(clickDispatcher22)
                    } else {
                        val constraintLayout6 = this.inflater.inflate(2131427355, linearLayout10, false)
                        linearLayout10.addView(constraintLayout6)
                        val textView14 = BindingUtils.findChildViewById(constraintLayout6, 2131296326) as TextView?
                        if (textView14 == null) {
                            val resourceName17 = constraintLayout6.getResources().getResourceName(2131296326)
                            throw NullPointerException("Missing required view with ID: " + resourceName17)
                        }
                        val textView15 = BindingUtils.findChildViewById(constraintLayout6, 2131296327) as TextView?
                        if (textView15 == null) {
                            val resourceName18 = constraintLayout6.getResources().getResourceName(2131296327)
                            throw NullPointerException("Missing required view with ID: " + resourceName18)
                        }
                        val textView16 = BindingUtils.findChildViewById(constraintLayout6, 2131296328) as TextView?
                        if (textView16 == null) {
                            val resourceName19 = constraintLayout6.getResources().getResourceName(2131296328)
                            throw NullPointerException("Missing required view with ID: " + resourceName19)
                        }
                        val linearLayout13 = constraintLayout6 as LinearLayout
                        RootChecks.checkRoot(linearLayout13, "getRoot(...)", linearLayout13, linearLayout13)
                        textView16.setText(bookingCodeViewModel.title)
                        val textView17 = bookingCodeViewModel.code.value
                        textView14.setText(textView17)
                        // In the compact layout the key is shown as its resolved title text, and
                        // the line is hidden when the code has no key.
                        val cardBookingBinding1 = if (listString != null) this.context.getString(MessagingUtils.getTitleResId(listString)) else null as String?
                        textView15.setTextOrHide(cardBookingBinding1)
                    }
                }
            }
        }
    }

    /**
     * The string argument acts as a reason the option is unavailable. With null, the row is
     * enabled, the icon is shown, the text is hidden and the normal colour is used. With a reason,
     * the row is disabled, the icon hidden, the reason shown, and the title and icon tint take the
     * other colour.
     */
    public fun bindOptionalRow(messagingViews: MessagingViews, string: String?) {
        val linearLayout = messagingViews.context as LinearLayout
        linearLayout.setEnabled(string == null)
        val imageView = messagingViews.source as ImageView
        imageView.setVisibility(if (string == null) View.VISIBLE else View.GONE)
        val textView = messagingViews.extra as TextView
        textView.setTextOrHide(string)
        val i = if (string == null) 2131034154 else 2131034172
        val resolve = ColorResolver.resolve(this.context, i)
        val textView2 = messagingViews.secondary as ImageView
        textView2.setColorFilter(resolve)
        val textView3 = messagingViews.state as TextView
        textView3.setTextColor(resolve)
        // filterNotNull drops a null reason. For a title "A" and reason "B" the description is "A.
        // B"; with no reason it is just "A".
        val collection = arrayOf<CharSequence?>(textView3.getText(), string).filterNotNull()
        linearLayout.setContentDescription(collection.joinToString(". "))
    }

    /**
     * Styles a section as a card only while a summary exists. true gives a background, 16dp
     * padding and a 16dp top margin. false clears the background (resource 0), removes padding and
     * uses an 8dp top margin; at density 2.0 that is 32px versus 16px.
     */
    public fun applyCardBackground(
        linearLayout: LinearLayout,
        hasSummary: Boolean
    ) {
        linearLayout.setBackgroundResource(if (hasSummary) 2131165234 else 0)
        var dP: Int
        val dP2: Int
        if (hasSummary) {
            dP = dpToPx(16)
        } else {
            dP = 0
        }
        linearLayout.setPadding(dP, dP, dP, dP)
        // The cast requires the view's parent to supply MarginLayoutParams.
        val layoutParams = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
        if (hasSummary) {
            dP2 = dpToPx(16)
        } else {
            dP2 = dpToPx(8)
        }
        layoutParams.topMargin = dP2
        // The params are set again so the new top margin triggers a layout pass.
        linearLayout.setLayoutParams(layoutParams)
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, 6dp
     * at density 2.625 is 15.75, which becomes 16.25 and then 16. Reads context, so it must not
     * run before the constructor assigns that field.
     */
    public fun dpToPx(i: Int): Int {
        val displayMetrics: DisplayMetrics = this.context.getResources().getDisplayMetrics()
        return (i * displayMetrics.density + 0.5f).toInt()
    }

    public companion object {

        /**
         * Static helper used only by the constructor to bind the four option rows. It sets the
         * title and icon, attaches an ActionClickListener wrapping the producer to the row
         * container, and installs a row accessibility delegate. It touches no instance state.
         */
        @JvmStatic
        public fun bindRow(
            messagingViews: MessagingViews,
            titleRes: Int,
            iconRes: Int,
            producer: () -> Any?
        ) {
            val textView = messagingViews.state as TextView
            textView.setText(titleRes)
            val imageView = messagingViews.secondary as ImageView
            imageView.setImageResource(iconRes)
            val actionClickListener = ActionClickListener(4, producer)
            val linearLayout = messagingViews.context as LinearLayout
            linearLayout.setOnClickListener(actionClickListener)
            ViewUtils.setAccessibilityDelegate(
                linearLayout,
                RowAccessibilityDelegate(2)
            )
        }
    }
}
