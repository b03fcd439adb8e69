/*
 * Holds the state and behaviour for several unrelated roles in one class, picked by the integer
 * kind each constructor stores. These roles include view controllers for booking screens,
 * view-binding holders built by the companion's inflate helpers, a Firebase component container
 * that limits lookups to declared dependencies, a factory that assembles a DefaultScheduler, and a
 * stored queue of topic operations. Every role shares the five generic slots context, source,
 * secondary, state and extra, and each role gives them its own types. Each method casts those
 * slots to the types of one role, so it works only on an instance built by that role's
 * constructor. Calling it on an instance of another kind fails with a ClassCastException.
 */
package app.booking3

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.accessibility.ViewUtils
import app.booking5.ActionReference
import app.billing2.BindingHolder
import app.booking2.BookingTextFormatter
import app.booking2.FunctionReferenceDispatcher
import app.booking4.Booking
import app.booking4.BookingField
import app.booking4.RepeatRule
import app.booking4.RepeatUnit
import app.booking4.ValidationFailure
import app.booking5.ActionClickListener
import app.booking5.ActionRef
import app.booking5.BookingViewModel
import app.booking5.CheckoutActionHandler
import app.booking5.ChoiceClickListener
import app.booking5.ClickDispatcher
import app.booking5.ClickDispatcher2
import app.booking5.DynamicProlongRequest
import app.booking5.Page
import app.booking5.ReceiverActionReference
import app.booking5.ScreenActionHandler
import app.booking6.BooleanClickListener
import app.booking6.CallbackClickListener
import app.booking6.ClickAction
import app.booking6.DateSetListener
import app.booking6.PlanClickListener
import app.calendar.ScheduleRunnable
import app.calendar2.IntCallbackAction
import app.chat.ButtonClickListener
import androidx.core.graphics.ColorUtils
import app.common.BookingUtils
import com.google.firebase.FirebaseApp
import app.coroutine.AppUtils
import common.DateUtils
import app.executors.InlineExecutor
import app.helpers.AnalyticsTracker
import com.google.firebase.installations.FirebaseInstallationsApi
import app.messaging.GmsMetadata
import com.google.firebase.messaging.FirebaseMessaging
import app.res.ColorResolver
import n.DrawableLoader
import app.stepper.StepperClickListener
import app.ui.TextChangeWatcher
import app.ui.binding.ActionPanelBinding
import app.ui.binding.FooterBinding
import app.ui.binding.FragmentMainBinding
import app.ui.binding.PlanListBinding
import app.ui.binding.ScreenBinding2
import app.views.ViewFinder
import com.google.android.gms.tasks.Task
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.DependencyException
import com.google.firebase.components.Qualified
import com.google.firebase.events.Publisher
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import javax.inject.Provider as InstanceProvider
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.GregorianCalendar
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor

class MessagingViews : ComponentContainer, Factory<Any> {
    // Selects which role this instance plays; the meaning of the slots below depends on it.
    val kind: Int
    /**
     * In most view kinds this slot holds the Android Context. Kind 9 keeps its FragmentMainBinding
     * here instead. Kind 8 keeps the wrapped button-panel instance, kind 15 the SharedPreferences,
     * and kind 18 the provider authority. Kind 1 keeps the set of directly injectable interfaces.
     */
    val context: Any?
    val source: Any?
    val secondary: Any?
    var state: Any? = null
    /**
     * This slot is mutable and can be replaced from outside. updateNoteControls reads it as the
     * note view model, bindRepeatRule overwrites it with the current rule, kind 13 keeps its
     * auto-hide runnable here, and kind 1 keeps the parent container that lookups are passed to.
     */
    var extra: Any? = null

    // Kind 1 only: the component's deferred dependencies and the event types it may publish.
    private var deferredInterfaces: Set<Qualified<*>> = emptySet()
    /**
     * get(Class) hands this set to RestrictedPublisher when it wraps the parent's Publisher.
     */
    private var publishedEvents: Set<Class<*>> = emptySet()

    /**
     * This is the generic form used by the companion's binding helpers and by inner code. The
     * arguments fill context, source, secondary, state and extra in that order, and i becomes
     * kind. The binding helpers pass the root view first and the child views after it.
     */
    constructor(o1: Any?, o2: Any?, o3: Any?, o5: Any?, o6: Any?, i: Int) {
        this.kind = i
        this.context = o1
        this.source = o2
        this.secondary = o3
        this.state = o5
        this.extra = o6
    }

    /**
     * This is kind 14. isInstallationIdEnabled reads the FirebaseApp kept in source.
     */
    constructor(context: Context, c: FirebaseApp, d: FirebaseInstallationsApi, e: BindingHolder, f: GmsMetadata) {
        this.kind = 14
        // The token itself comes from Firebase Messaging (requestToken), which keeps its own
        // client, so only the context is kept here.
        this.context = context
        this.source = c
        this.secondary = d
        this.state = e
        this.extra = f
    }

    /**
     * This is kind 17, the repeat-rule editor. The root LinearLayout in binding1.first supplies
     * the Context. The unit list is kept in secondary and the optional callback in state.
     * bindRepeatRule later fills the row views of the same holder.
     */
    constructor(binding1: BindingHolder, units: List<*>, l_: Function1<*, *>?) {
        kind = 17

        this.source = binding1
        this.secondary = units
        this.state = l_
        this.context = (binding1.first as LinearLayout).context

        // The fifth view of the holder is the row that bindRepeatRule enables or disables. Its
        // click goes through ClickAction with this instance.
        val i = ClickAction(28, this)
        (binding1.fifth as LinearLayout).setOnClickListener(i)
    }

    /**
     * This is kind 9, the booking-note editor. It keeps the binding in context, the request in
     * source, the handler in secondary and the note EditText in state. The note view model in
     * extra is not set here; updateNoteControls reads it and treats it as absent while it is null.
     */
    constructor(b1: FragmentMainBinding, dynamicProlongRequest: DynamicProlongRequest, d: CheckoutActionHandler) {
        kind = 9

        this.context = b1
        this.source = dynamicProlongRequest
        this.secondary = d
        val editText = b1.nameInput
        this.state = editText

        ViewUtils.markHeading(b1.nameDetailTitle, true)

        // LengthFilter rejects input beyond 1024 characters. For example, pasting 1,100 characters
        // into an empty field keeps only the first 1,024.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1024))
        // The watcher is given this instance, so edits to the note reach this controller.
        editText.addTextChangedListener(TextChangeWatcher(5, this))

        val d2 = ClickDispatcher(22, this)
        b1.serverBookingNoteSave.setOnClickListener(d2)
    }

    /**
     * This is kind 11, the action panel. It holds the binding in source and the receiver reference
     * in secondary. It also builds a nested kind 17 repeat-rule editor for the included toolbar.
     */
    internal constructor(
        c: ActionPanelBinding,
        root: ScreenActionHandler,
        reference: ActionReference,
        reference2: FunctionReferenceDispatcher,
        reference3: FunctionReferenceDispatcher,
        reference4: ReceiverActionReference,
        reference5: ActionReference,
        reference6: ActionReference
    ) {
        this.kind = 11
        this.source = c
        this.secondary = reference4

        val carousel = c.scrollRoot
        val context = carousel.context

        this.context = context

        // The nested editor is offered every RepeatUnit value and reports back through reference3.
        this.extra = MessagingViews(c.toolbarInclude, RepeatUnit.entries, reference3)

        // The default typeface is applied to the whole tree first. The title and regular typefaces
        // then override it on the footer text and the back button.
        AppUtils.getAppComponent(carousel).applyTypeface(carousel)
        val titleTypeface = AppUtils.getAppComponent(carousel).titleTypeface()
        c.footerText.typeface = titleTypeface
        val regularTypeface = AppUtils.getAppComponent(carousel).regularTypeface()
        c.backButton.typeface = regularTypeface
        ViewUtils.markHeading(c.footerText, true)

        val d = ClickDispatcher(28, root)
        c.actionFour.setOnClickListener(d)

        val f0 = ButtonClickListener(1, reference)
        c.actionFive.setOnClickListener(f0)

        val l = BooleanClickListener(reference2, 0)
        c.actionOne.setOnClickListener(l)

        val l2 = BooleanClickListener(reference2, 1)
        c.actionThree.setOnClickListener(l2)

        val d2 = ClickAction(0, reference5)
        c.backButton.setOnClickListener(d2)

        val m = ClickAction(1, reference6)
        c.actionTwo.setOnClickListener(m)
    }

    /**
     * This is kind 13, a hint overlay on a FrameLayout. It adds two hidden children to the frame:
     * a rounded highlight view, kept in secondary, and a hint TextView, kept in state. extra holds
     * the runnable that showHint posts to hide them later.
     */
    constructor(context: FrameLayout) {
        this.kind = 13
        this.source = context
        val context2 = context.context
        this.context = context2

        val themeColor = ColorResolver.getColor(context2, 2131034154)
        val view = View(context2)
        // The value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the purely visual
        // highlight.
        view.setImportantForAccessibility(2)

        val overlay = GradientDrawable()
        overlay.setCornerRadius(dp(6).toFloat())
        // The alpha component runs from 0 to 255, so 56 gives the theme colour at about 22%
        // opacity.
        overlay.setColor(ColorUtils.setAlphaComponent(themeColor, 56))

        view.background = overlay
        // The value 8 is View.GONE, so both overlay views stay hidden until showHint lays them
        // out.
        view.visibility = 8

        context.addView(view)
        this.secondary = view

        val textView2 = TextView(context2)
        textView2.id = 2131297093
        textView2.typeface = AppUtils.getAppComponent(context).regularTypeface()
        textView2.textSize = 13.0f
        textView2.setTextColor(themeColor)
        // The value 17 is Gravity.CENTER.
        textView2.gravity = 17

        textView2.setPaddingRelative(dp(12), dp(6), dp(12), dp(6))
        textView2.background = DrawableLoader.getDrawable(textView2.context, 2131165284)
        textView2.elevation = dp(6).toFloat()
        textView2.visibility = 8

        context.addView(textView2)
        this.state = textView2
        this.extra = ScheduleRunnable(this, 0)
    }

    /**
     * This is kind 10, the plan list. It keeps a LayoutInflater in state. The four buttons share
     * PlanClickListener with this instance and are told apart by the indexes 0 to 3.
     */
    constructor(b1: PlanListBinding, model: BookingViewModel) {
        this.kind = 10

        this.source = b1
        this.secondary = model
        val root = b1.rootLayout
        val context = root.context
        this.context = context
        this.state = LayoutInflater.from(context)

        AppUtils.getAppComponent(root).applyTypeface(root)
        ViewUtils.markHeading(b1.hintText, true)
        ViewUtils.markHeading(b1.emptyText, true)

        val d = PlanClickListener(this, 0)
        b1.secondButton.setOnClickListener(d)

        val d2 = PlanClickListener(this, 1)
        b1.firstButton.setOnClickListener(d2)

        val d3 = PlanClickListener(this, 2)
        b1.retryButton.setOnClickListener(d3)

        val d4 = PlanClickListener(this, 3)
        b1.thirdButton.setOnClickListener(d4)
    }

    /**
     * This is kind 8. b1 must be a kind 5 holder from inflateActionButtons, whose context is the
     * ScrollView root and whose source is the first Button; both casts below depend on that
     * layout.
     */
    constructor(b1: MessagingViews, c: ActionRef, d: ActionRef, e1: ActionRef) {
        this.kind = 8
        this.context = b1
        this.source = c
        this.secondary = d

        val context = b1.context as ScrollView
        this.state = LayoutInflater.from(context.context)

        val regular = AppUtils.getAppComponent(context)
        regular.applyTypeface(context)
        val regularTypeface = regular.regularTypeface()

        val clickView = b1.source as Button
        clickView.typeface = regularTypeface

        val d3 = ClickDispatcher(3, e1)
        clickView.setOnClickListener(d3)
    }

    /**
     * This is kind 1. It wraps a parent container and lets a component reach only what its
     * Component declares. Each dependency is sorted into one of five sets by injection style. A
     * direct, non-set dependency goes into directInterfaces. A dependency that is neither direct
     * nor deferred but is a set goes into providerSetInterfaces, so only setOfProvider accepts it.
     */
    constructor(b_: Component<*>, f: ComponentContainer) {
        this.kind = 1

        val directInterfaces = HashSet<Qualified<*>>()
        val providerInterfaces = HashSet<Qualified<*>>()
        val deferredInterfaces = HashSet<Qualified<*>>()
        val setInterfaces = HashSet<Qualified<*>>()
        val providerSetInterfaces = HashSet<Qualified<*>>()

        b_.dependencies.forEach { dependency ->
            val isDirectInjection = dependency.isDirectInjection
            val isSet = dependency.isSet
            val interfaceReference = dependency.`interface`
            // Direct injection is checked before deferred, so a dependency marked both ways is
            // treated as direct.
            if (isDirectInjection) {
                if (isSet) {
                    setInterfaces.add(interfaceReference)
                } else {
                    directInterfaces.add(interfaceReference)
                }
            } else {
                val isDeferredInjection = dependency.isDeferred
                if (isDeferredInjection) {
                    deferredInterfaces.add(interfaceReference)
                } else if (isSet) {
                    providerSetInterfaces.add(interfaceReference)
                } else {
                    providerInterfaces.add(interfaceReference)
                }
            }
        }

        // A component that declares event types is also allowed to request Publisher itself.
        // Without this entry, get(Publisher) would fail the check in get(Class).
        if (!b_.publishedEvents.isEmpty()) {
            directInterfaces.add(Qualified.unqualified(Publisher::class.java))
        }

        // The sets are stored read-only in the generic slots: direct in context, provider in
        // source, set in secondary and provider-set in state. extra keeps the parent container.
        // Each lookup method below checks the matching slot.
        context = Collections.unmodifiableSet(directInterfaces)
        source = Collections.unmodifiableSet(providerInterfaces)
        this.deferredInterfaces = Collections.unmodifiableSet(deferredInterfaces)
        this.publishedEvents = b_.publishedEvents
        secondary = Collections.unmodifiableSet(setInterfaces)
        state = Collections.unmodifiableSet(providerSetInterfaces)
        extra = f
    }

    /**
     * This is kind 18, a font-request descriptor. It keeps the authority, package, query and
     * nested certificate lists. extra is their dash-joined key; for example, authority "a",
     * package "p" and query "q" give "a-p-q".
     */
    constructor(b_: String, s_: String, r_: String, h0: List<*>) {
        this.kind = 18

        this.context = b_
        this.source = s_
        this.secondary = r_
        this.state = h0

        this.extra = b_ + "-" + s_ + "-" + r_
    }

    /**
     * This is kind 15, the topic operation queue. It stores entries under the preferences key
     * "topic_operation_queue", separated by commas. The deque starts empty, and loadTopicQueue is
     * what fills it.
     */
    constructor(sharedPreferences: SharedPreferences, scheduledExecutorService: ScheduledThreadPoolExecutor) {
        this.kind = 15
        this.state = ArrayDeque<String>()

        this.context = sharedPreferences
        this.source = "topic_operation_queue"
        this.secondary = ","
        this.extra = scheduledExecutorService
    }

    /**
     * This is kind 0. It builds its helpers from the given Context and keeps the Context itself in
     * context.
     */
    constructor(context: Context) {
        this.kind = 0
        this.context = context
        this.source = AnalyticsTracker(context, 1)
        this.secondary = BookingTextFormatter(context, 4)
        this.state = ContextComponent(context)
        this.extra = AnalyticsTracker(context, 3)
    }

    /**
     * This is kind 12. It keeps the root layout and two callbacks and takes its Context from the
     * root.
     */
    constructor(root: LinearLayout, all: Function0<*>, own: Function0<*>) {
        this.kind = 12
        this.source = root
        this.secondary = all
        this.state = own
        this.context = root.context
    }

    /**
     * The dialog title comes from the string resource i. Picking an item hands the list and the
     * choice to l_ through ChoiceClickListener.
     */
    fun showChoiceDialog(i: Int, list: ArrayList<ChoiceItem>, l_: Function1<*, *>?) {
        // An empty list shows no dialog at all.
        if (list.isEmpty()) {
            return
        }

        val builder = AlertDialog.Builder(context as Context).setTitle(i)
        val labels = list.map { o_ -> o_.label }.toTypedArray()
        // indexOfFirst returns -1 when nothing is selected, and AlertDialog then shows no item as
        // checked. When several items are selected, the first one wins.
        val position = list.indexOfFirst { o_ -> o_.selected }
        val listener = ChoiceClickListener(l_, 4, list)

        builder.setSingleChoiceItems(labels, position, listener).setNegativeButton(android.R.string.cancel, null).show()
    }

    fun scrollRoot(): ScrollView {
        return context as ScrollView
    }

    /**
     * l is the earliest allowed moment and l2 the wanted one. The picker allows days from l up to
     * one year after l.
     */
    fun showDatePicker(l: Long, l2: Long) {
        val calendar = DateUtils.calendarAt(l)
        val yearEnd = DateUtils.calendarAt(l)
        // Field 1 is Calendar.YEAR, so yearEnd is exactly one year after l.
        yearEnd.add(1, 1)
        // The initial selection is clamped into that window. For example, an l2 earlier than l
        // opens on l's day, and an l2 two years after l opens on the last allowed day.
        val selectedDate = DateUtils.calendarAt(l2.coerceIn(l, yearEnd.timeInMillis))

        val listener = DateSetListener(this)
        val dialog = DatePickerDialog(context as Context, listener, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))

        // GregorianCalendar without time fields gives midnight in the default time zone. The
        // limits therefore cover whole days rather than the exact times of l and yearEnd.
        dialog.datePicker.minDate = GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).timeInMillis
        dialog.datePicker.maxDate = GregorianCalendar(yearEnd.get(Calendar.YEAR), yearEnd.get(Calendar.MONTH), yearEnd.get(Calendar.DAY_OF_MONTH)).timeInMillis

        dialog.show()
    }

    /**
     * The label is the format string i applied to the count i1. Both content descriptions wrap
     * that label text, so screen readers hear the current value.
     */
    fun bindStepper(l: MessagingHelper, i: Int, i1: Int, i2: Int, z: Boolean, l_: Function1<*, *>?) {
        val d = l.tertiary as TextView
        d.text = (context as Context).getString(i, i1)

        val minusString = (context as Context).getString(2131690697, d.text)
        val b2 = l.primary as Button
        b2.contentDescription = minusString

        val s = (context as Context).getString(2131690701, d.text)
        val c = l.secondary as Button
        c.contentDescription = s

        // Each button's listener captures the value i1 at bind time, with 1 for the first button
        // and 2 for the second. The stepper must be bound again after every change to pass the new
        // value.
        b2.setOnClickListener(StepperClickListener(i1, 1, l_))
        c.setOnClickListener(StepperClickListener(i1, 2, l_))

        // The lower bound is fixed at 1 and the upper bound is i2. For example, i1 = 1 with i2 =
        // 365 disables the first button and enables the second. z false disables both.
        b2.isEnabled = z && i1 > 1
        c.isEnabled = z && i1 < i2
    }

    fun createTitle(i: Int): TextView {
        val context1 = context as Context
        val text = context1.getString(i)
        // The title text comes from the string resource i, and the view is then marked as a
        // heading for accessibility.
        val view = kotlin.jvm.internal.l_2.V(23.0f, 8, context1, text)
        ViewUtils.markHeading(view, true)

        return view
    }

    fun dp(i: Int): Int {
        // The result is in pixels for this instance's Context, so context must be a Context.
        return BookingUtils.dpToPx(context as Context, i)
    }

    /**
     * This binds one booking field row. If a_ is given, the value appears on a clickable button
     * that runs a_; if not, it appears as plain text. The stepper buttons appear only when u_ is
     * given, and the original-value line appears only when p_ holds an original for k_.
     */
    fun bindFieldRow(
        i_: ScreenBinding2,
        i: Int,
        s: String?,
        p_: BookingForm,
        k_: BookingField,
        a_: Function0<*>? = null,
        u_: Stepper? = null,
        l_: Function1<*, *>? = null
    ) {
        val binding = i_
        (binding.loadJobs as TextView).setText(i)

        val images = binding.images as Button
        images.visibility = if (a_ != null) 0 else 8
        images.text = s
        images.setOnClickListener(ActionClickListener(6, a_))

        val o_ = binding.scrollListener as TextView
        o_.visibility = if (a_ == null) 0 else 8
        o_.text = s

        val b_ = binding.scope as Button
        b_.visibility = if (u_ != null) 0 else 8
        // The first stepper button is enabled only when the stepper can decrease, and it reports
        // through CallbackClickListener index 0. The second button uses canIncrease and index 1.
        b_.isEnabled = u_ != null && u_.canDecrease

        val context1 = context as Context
        // The description joins the field's label and a fixed suffix with ", ", so each button
        // names both the field and its action.
        b_.contentDescription = context1.getString(i) + ", " + context1.getString(2131689726)
        b_.setOnClickListener(CallbackClickListener(0, l_))

        val j_ = binding.scrollContainer as Button
        j_.visibility = if (u_ != null) 0 else 8
        j_.isEnabled = u_ != null && u_.canIncrease
        j_.contentDescription = context1.getString(i) + ", " + context1.getString(2131689727)
        j_.setOnClickListener(CallbackClickListener(1, l_))

        val row = binding.scrollView as LinearLayout
        val originals = p_.originals
        // A missing original hides the row. A present one is shown as text, and the items button
        // passes k_ through ClickDispatcher2 with code 23.
        row.visibility = if (originals[k_] == null) 8 else 0

        (binding.scrollObserver as TextView).text = originals[k_] as CharSequence?
        (binding.items as Button).setOnClickListener(ClickDispatcher2(this, 23, k_))
    }

    fun noteText(): String {
        // A null Editable yields an empty string rather than null.
        return (state as EditText).text?.toString().orEmpty()
    }

    fun linearRoot(): LinearLayout {
        return context as LinearLayout
    }

    /**
     * The server schedule is used only when its id equals c_.persons. Otherwise the catalog is
     * searched for that id. If both give no name, a format string showing the raw id is returned.
     */
    fun roomName(h0_: Page, c_: Booking): String {
        val persons = h0_.getServerSchedule()?.takeIf { w_ -> w_.id == c_.persons }?.name
            ?: h0_.catalog?.getRoomById(c_.persons)?.name

        return persons ?: (context as Context).getString(2131689820, c_.persons)
    }

    /**
     * i and i1 are the left and top insets of the usable area inside the frame, and i2 is the
     * string resource for the hint. Any hint already showing is hidden first, so at most one is
     * visible.
     */
    fun showHint(anchor: View, i: Int, i1: Int, i2: Int) {
        hideHint()
        val c = source as FrameLayout
        val titleRight = c.width - dp(4)
        val titleLeft = dp(4) + i

        // The hint needs room between i + 4dp and width - 4dp and a frame taller than i1.
        // Otherwise the method returns with everything hidden.
        if (titleRight <= titleLeft || c.height <= i1)
            return

        val containerLocation = IntArray(2)
        c.getLocationInWindow(containerLocation)

        val anchorLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)

        // The anchor's position is made relative to the frame by subtracting the two window
        // locations.
        val left = anchorLocation[0] - containerLocation[0]
        val top = anchorLocation[1] - containerLocation[1]
        // The highlight is the anchor's box inset by 2dp on each side and 1dp at top and bottom,
        // clamped to the usable area. It is shown only if that box is still non-empty.
        val anchorLeft = maxOf(left + dp(2), i)
        val anchorRight = minOf(left + anchor.width - dp(2), c.width)
        val anchorTop = maxOf(top + dp(1), i1)
        val anchorBottom = minOf(top + anchor.height - dp(1), c.height)

        if (anchorRight > anchorLeft && anchorBottom > anchorTop) {
            val d1 = secondary as View
            val p = FrameLayout.LayoutParams(anchorRight - anchorLeft, anchorBottom - anchorTop)

            p.leftMargin = anchorLeft
            p.topMargin = anchorTop

            d1.setLayoutParams(p)
            d1.alpha = 1.0f
            d1.visibility = 0
            // The highlight flashes at full opacity and fades out over 260 ms. Afterwards
            // ScheduleRunnable with code 1 runs.
            d1.animate().alpha(0.0f).setDuration(260L).withEndAction(ScheduleRunnable(this, 1)).start()
        }

        val e = state as TextView
        e.setText(i2)

        val tooltipMaxWidth = titleRight - titleLeft
        e.maxWidth = tooltipMaxWidth
        // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so the hint takes the full
        // usable width and whatever height its text needs.
        e.measure(View.MeasureSpec.makeMeasureSpec(tooltipMaxWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0))

        // Prefer placing the hint above the anchor, else below it, kept inside the container.
        val aboveTop = top - e.measuredHeight - dp(8)
        val belowTop = dp(8) + (anchor.height + top)
        val bottomBound = c.height - e.measuredHeight - dp(4)
        val maxTop = if (bottomBound < i1) i1 else bottomBound
        // For example, at density 2, with i1 = 0, top = 300 and a measured height of 100, aboveTop
        // is 184 and is used. With top = 50 instead, aboveTop is -66, so the hint goes to 16 +
        // anchor.height + 50. The result is then clamped to no lower than maxTop.
        val tooltipTop = (if (aboveTop < i1) belowTop else aboveTop).coerceIn(i1, maxTop)
        val p2 = FrameLayout.LayoutParams(e.measuredWidth, -2)
        p2.leftMargin = titleLeft
        p2.topMargin = tooltipTop

        e.layoutParams = p2
        e.alpha = 1.0f
        e.visibility = 0
        e.announceForAccessibility(e.getText())
        // The hint hides itself 1500 ms later through the runnable in extra unless hideHint runs
        // first. Before that, its text is announced to accessibility services.
        c.postDelayed(extra as ScheduleRunnable, 1500L)
    }

    /**
     * The rule is kept in extra and overwrites whatever extra held before. s is the normal end
     * text and s1 an alternative that takes priority, shown in a different colour. z enables or
     * disables every control.
     */
    fun bindRepeatRule(rule: RepeatRule, s: String?, s1: String?, z: Boolean) {
        this.extra = rule
        val b1 = source as BindingHolder

        val i = IntCallbackAction(this, rule, 0)
        val c1 = b1.third as MessagingHelper
        // The interval stepper allows 1 to 365 and the count stepper 1 to 50. Each reports through
        // an IntCallbackAction bound to the same rule, one with index 0 and one with index 1.
        bindStepper(c1, 2131690698, rule.every, 365, z, i)

        val w1 = IntCallbackAction(this, rule, 1)
        val c2 = b1.second as MessagingHelper
        bindStepper(c2, 2131690696, rule.count, 50, z, w1)

        // The unit label is pluralised by the interval, so it matches the number shown beside it.
        val f1 = unitLabel(rule.unit, rule.every)
        val c3 = b1.sixth as TextView
        c3.text = f1

        val l5 = b1.fifth as LinearLayout
        l5.isEnabled = z

        val endValue = s1 ?: s
        val h1 = b1.fourth as TextView
        h1.text = endValue

        val colorRes = when {
            s1 != null -> 2131034193
            else -> 2131034155
        }

        val color = ColorResolver.getColor(context as Context, colorRes)
        h1.setTextColor(color)
        // The end text is hidden only when both s and s1 are null.
        h1.visibility = if (s1 == null && s == null) 8 else 0
    }

    fun unitLabel(m0_: RepeatUnit, i: Int): String {
        // The mapping uses the unit's declaration order, so reordering RepeatUnit changes which
        // plural resource each unit gets. Any ordinal beyond 2 throws.
        val i2 = when (m0_.ordinal) {
            0 -> 2131558414
            1 -> 2131558416
            2 -> 2131558415
            else -> throw NoWhenBranchMatchedException()
        }

        // getQuantityString picks the plural form for i, so an interval of 1 uses the singular
        // form and 3 uses the plural form.
        return (context as Context).resources.getQuantityString(i2, i)
    }

    /**
     * Every call draws a fresh value from each of the five providers and builds a new
     * DefaultScheduler from them in the order executor, backend registry, work scheduler, event
     * store and guard.
     */
    override fun get(): Any {
        val executor = (context as InstanceProvider<*>).get() as Executor
        val backends = (source as InstanceProvider<*>).get() as BackendRegistry
        val scheduler = (secondary as MessagingHelper).get() as WorkScheduler
        val eventLog = (state as InstanceProvider<*>).get() as EventStore
        val lock = (extra as InstanceProvider<*>).get() as SynchronizationGuard
        return DefaultScheduler(executor, backends, scheduler, eventLog, lock)
    }

    /**
     * The flag comes from the app manifest's meta-data, which is why GET_META_DATA (128) is
     * requested. A missing bundle or key gives false, and so does a lookup failure.
     */
    fun isInstallationIdEnabled(): Boolean {
        val c = source as FirebaseApp
        val a = c.applicationContext
        try {
            val packageManager = a.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(a.packageName, 128)
                val bundle = applicationInfo.metaData
                if (bundle != null && bundle.containsKey("firebase_messaging_installation_id_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_messaging_installation_id_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown package counts as disabled.
        }

        return false
    }

    fun failureMessage(f_: ValidationFailure?): String? {
        val context1 = context as Context

        // The when covers every ValidationFailure value plus null, so adding a new failure value
        // stops this from compiling until it gets a message.
        return when (f_) {
            ValidationFailure.CANCELED -> context1.getString(2131689637)

            ValidationFailure.EXPIRED -> context1.getString(2131689638)

            ValidationFailure.STARTED -> context1.getString(2131689641)

            ValidationFailure.TOO_SHORT -> context1.getString(2131689642)

            null -> null
        }
    }

    // The FCM registration token, from the Firebase Messaging library, which registers with the
    // installation id or the sender id itself.
    fun requestToken(): Task<*> = FirebaseMessaging.getInstance().token

    /**
     * This reconciles the save button and notice line with the note view model in extra and the
     * current text. A null model hides both and leaves the button enabled.
     */
    fun updateNoteControls() {
        val note = extra as BookingCommentViewModel?
        val changed = note != null && note.isDifferentAfterTrim(noteText())
        val binding = context as FragmentMainBinding

        val saveView = binding.serverBookingNoteSave
        // The button shows only for an editable note that is saving or whose trimmed text differs
        // from the model. For example, adding only trailing spaces leaves it hidden.
        saveView.visibility = if (note != null && note.editable && (changed || note.saving)) 0 else 8
        binding.serverBookingNoteSave.isEnabled = !(note != null && note.saving)
        binding.serverBookingNoteSave.setText(if (note != null && note.saving) 2131689649 else 2131689647)

        var message: String? = null
        if (note != null) {
            val noteMessage = note.notice
            // The notice is dropped while the user has unsaved changes, unless the last save
            // failed. In that case it stays visible, in the error colour chosen below.
            if (noteMessage != null && (!changed || note.failed)) {
                message = noteMessage
            }
        }

        val notice = binding.serverBookingNoteNotice
        notice.visibility = if (message != null) 0 else 8
        binding.serverBookingNoteNotice.text = message
        binding.serverBookingNoteNotice.setTextColor(
            ColorResolver.getColor((state as EditText).context, if (note != null && note.failed) 2131034193 else 2131034155)
        )
    }

    /**
     * The layout's chips are rebuilt from scratch on each call, one per item, and the layout is
     * hidden when the list is empty. A click hands the item to l_ through ClickDispatcher2 with
     * code 24.
     */
    fun populateChips(layout: LinearLayout, list: ArrayList<ChoiceItem>, l_: Function1<*, *>?) {
        layout.removeAllViews()
        layout.visibility = if (list.isEmpty()) 8 else 0

        for (o_ in list) {
            // Inflating with attachToRoot false returns the chip itself rather than the parent, so
            // it can be added below with its own margins.
            val view = (state as LayoutInflater).inflate(2131427365, layout, false)
            if (view == null) {
                throw NullPointerException("rootView")
            }
            val item = view as Button
            item.text = o_.label

            val flag = o_.selected
            item.isSelected = flag
            item.setTextColor(ColorResolver.getColor(item.context, if (flag) 2131034125 else 2131034154))
            item.setBackgroundResource(if (flag) 2131165219 else 2131165278)
            item.setOnClickListener(ClickDispatcher2(l_, 24, o_))
            AppUtils.getAppComponent(item).applyTypeface(item)

            val params = LinearLayout.LayoutParams(-2, -2)
            // The 8dp end margin is converted with rounding. For example, at density 2.625 it
            // becomes 8 × 2.625 + 0.5 = 21.5, truncated to 21 px.
            params.marginEnd = (8 * (context as Context).resources.displayMetrics.density + 0.5f).toInt()

            layout.addView(item, params)
        }
    }

    /**
     * Pending auto-hide is removed and running animations are cancelled before both views are set
     * to GONE. This is why showHint can call it first.
     */
    fun hideHint() {
        val c = source as FrameLayout
        c.removeCallbacks(extra as ScheduleRunnable)

        val d = secondary as View
        d.animate().cancel()

        val e = state as TextView
        e.animate().cancel()

        d.visibility = 8
        e.visibility = 8
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 18 prints its fields in FontRequest form. Each inner certificate list becomes a
            // bracketed group of Base64 strings, using flag 0, Base64.DEFAULT.
            18 -> {
                val sb = StringBuilder()
                sb.append("FontRequest {mProviderAuthority: ")
                sb.append(context as String)
                sb.append(", mProviderPackage: ")
                sb.append(source as String)
                sb.append(", mQuery: ")
                sb.append(secondary as String)
                sb.append(", mCertificates:")

                for (i in 0 until (state as List<*>).size) {
                    sb.append(" [")
                    val list = (state as List<*>)[i] as List<*>
                    for (i2 in 0 until list.size) {
                        sb.append(" \"")
                        sb.append(Base64.encodeToString(list[i2] as ByteArray, 0))
                        sb.append("\"")
                    }
                    sb.append(" ]")
                }

                sb.append("}")
                sb.append("mCertificatesArray: 0")

                sb.toString()
            }

            else -> {
                // Every other kind uses the default Object representation.
                super.toString()
            }
        }
    }

    /**
     * The class is wrapped as unqualified and checked against the direct set in context. Only
     * after that check is the parent in extra asked for it.
     */
    override fun <T> get(c: Class<T>): T {
        val r_ = Qualified.unqualified(c)

        if (r_ !in (context as Set<*>)) {
            throw DependencyException("Attempting to request an undeclared dependency $c.")
        }

        val instance = (extra as ComponentContainer).get(c)

        // Every type except Publisher is returned from the parent unchanged.
        if (c != Publisher::class.java) {
            return instance
        }
        // The component may publish only the event types it declared.
        @Suppress("UNCHECKED_CAST")
        return RestrictedPublisher(publishedEvents, instance as Publisher) as T
    }

    /**
     * This delegates to the qualified overload, so the same provider-set check applies.
     */
    override fun <T> getProvider(c: Class<T>): Provider<T> {
        return getProvider(Qualified.unqualified(c))
    }

    /**
     * The direct set is checked before the parent is asked, so an undeclared type never reaches
     * the parent and fails with DependencyException here.
     */
    override fun <T> get(r_: Qualified<T>): T {
        if (r_ !in (context as Set<*>)) {
            throw DependencyException("Attempting to request an undeclared dependency $r_.")
        }

        return (extra as ComponentContainer).get(r_)
    }

    /**
     * Only dependencies declared as providers pass this check; a direct declaration is not enough.
     */
    override fun <T> getProvider(r_: Qualified<T>): Provider<T> {
        if (r_ !in (source as Set<*>)) {
            throw DependencyException("Attempting to request an undeclared dependency Provider<$r_>.")
        }

        return (extra as ComponentContainer).getProvider(r_)
    }

    override fun <T> getDeferred(r_: Qualified<T>): Deferred<T> {
        // Deferred access is checked against its own set, which is filled only for non-direct
        // dependencies marked deferred.
        if (r_ !in deferredInterfaces) {
            throw DependencyException("Attempting to request an undeclared dependency Deferred<$r_>.")
        }

        return (extra as ComponentContainer).getDeferred(r_)
    }

    override fun <T> setOf(r_: Qualified<T>): Set<T> {
        // This checks the set of direct set-valued dependencies kept in secondary.
        if (r_ !in (secondary as Set<*>)) {
            throw DependencyException("Attempting to request an undeclared dependency Set<$r_>.")
        }

        return (extra as ComponentContainer).setOf(r_)
    }

    override fun <T> setOfProvider(r_: Qualified<T>): Provider<Set<T>> {
        // This checks the provider-set dependencies kept in state.
        if (r_ !in (state as Set<*>)) {
            throw DependencyException("Attempting to request an undeclared dependency Provider<Set<$r_>>.")
        }

        return (extra as ComponentContainer).setOfProvider(r_)
    }

    companion object {
        @JvmStatic
        fun setTextOrHide(view: TextView, s: String?) {
            view.text = s
            view.visibility = if (s != null) 0 else 8
        }

        @JvmStatic
        fun bindIconRow(view: View): MessagingViews {
            var i = 2131296322
            val view1 = ViewFinder.findChildViewById(view, 2131296322) as ImageView?
            if (view1 != null) {
                i = 2131296323
                val view2 = ViewFinder.findChildViewById(view, 2131296323) as ImageView?
                if (view2 != null) {
                    i = 2131296324
                    val view3 = ViewFinder.findChildViewById(view, 2131296324) as TextView?
                    if (view3 != null) {
                        i = 2131296325
                        val view4 = ViewFinder.findChildViewById(view, 2131296325) as TextView?
                        if (view4 != null) {
                            return MessagingViews(view as LinearLayout, view1, view2, view3, view4, 3)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(i)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun loadTopicQueue(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): MessagingViews {
            // Reading and filling happen while holding the deque's lock, so other code that locks
            // the same deque sees either the old contents or the complete loaded queue.
            val queue = MessagingViews(preferences, executor)
            val items = queue.state as ArrayDeque<String>
            synchronized(items) {
                items.clear()
                val string = (queue.context as SharedPreferences).getString(queue.source as String, "")
                // A missing or empty value leaves the queue empty, and so does a stored value with
                // no comma at all.
                if (TextUtils.isEmpty(string) || !string!!.contains(queue.secondary as String)) {
                    return queue
                }
                // The separator is used as a regular expression, and a comma has no special
                // meaning there.
                val parts = string.split(Regex(queue.secondary as String))
                if (parts.isEmpty()) {
                    Log.e(
                        "FirebaseMessaging",
                        "Corrupted queue. Please check the queue contents and item separator provided"
                    )
                }
                for (s in parts) {
                    // Empty pieces are skipped. For example, "a,,b," loads as the two entries a
                    // and b.
                    if (!TextUtils.isEmpty(s)) {
                        items.add(s)
                    }
                }
            }
            return queue
        }

        @JvmStatic
        fun exceptionOf(task: Task<*>): Exception {
            // The task's own exception is returned when present. Otherwise a generic error is
            // wrapped in ExecutionException, so callers always get a non-null Exception.
            return task.exception ?: ExecutionException(RuntimeException("Unexpected Error"))
        }

        @JvmStatic
        fun inflateActionButtons(inflater: LayoutInflater, group: ViewGroup): MessagingViews {
            val view = inflater.inflate(2131427432, group, false)
            group.addView(view)
            var i = 2131296367
            val button = ViewFinder.findChildViewById(view, 2131296367) as Button?
            if (button != null) {
                i = 2131296368
                val view1 = ViewFinder.findChildViewById(view, 2131296368) as TextView?
                if (view1 != null) {
                    i = 2131296369
                    val button1 = ViewFinder.findChildViewById(view, 2131296369) as Button?
                    if (button1 != null) {
                        i = 2131296370
                        val button2 = ViewFinder.findChildViewById(view, 2131296370) as Button?
                        if (button2 != null) {
                            return MessagingViews(view as ScrollView, button, view1, button1, button2, 5)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(i)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun inflateDetailRow(inflater: LayoutInflater, layout: LinearLayout): MessagingViews {
            val view = inflater.inflate(2131427385, layout, false)
            layout.addView(view)
            var i = 2131296604
            val view1 = ViewFinder.findChildViewById(view, 2131296604) as TextView?
            if (view1 != null) {
                i = 2131296605
                val view2 = ViewFinder.findChildViewById(view, 2131296605) as TextView?
                if (view2 != null) {
                    i = 2131296607
                    val view3 = ViewFinder.findChildViewById(view, 2131296607) as ImageView?
                    if (view3 != null) {
                        i = 2131296609
                        val view4 = ViewFinder.findChildViewById(view, 2131296609)
                        if (view4 != null) {
                            return MessagingViews(view as LinearLayout, view1, view2, view3, view4, 4)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(i)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun inflateProgressPanel(inflater: LayoutInflater, group: ViewGroup): MessagingViews {
            val view = inflater.inflate(2131427444, group, false)
            group.addView(view)
            var i = 2131296702
            val button = ViewFinder.findChildViewById(view, 2131296702) as Button?
            if (button != null) {
                i = 2131296706
                val bar = ViewFinder.findChildViewById(view, 2131296706) as ProgressBar?
                if (bar != null) {
                    i = 2131296707
                    val layout = ViewFinder.findChildViewById(view, 2131296707) as LinearLayout?
                    if (layout != null) {
                        i = 2131296708
                        val view1 = ViewFinder.findChildViewById(view, 2131296708)
                        if (view1 != null) {
                            val footer = FooterBinding.bind(view1)
                            return MessagingViews(view as ScrollView, button, bar, layout, footer, 6)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(i)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    // An icon row's slots (kind 3: root, icon, badge, title, value) under the names the side
    // menu's header bind reads them (PageBinder kind 3, through AccountRows).
    val badge: Any? get() = secondary
    val value: Any? get() = extra
}
