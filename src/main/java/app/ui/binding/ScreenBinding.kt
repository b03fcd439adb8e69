/*
 * Gives one class seven untyped slots (root, primary, context, inflater, helper, state, dialog) and
 * several constructors, each filling
 * the slots with different objects: four view-binding layouts, a panel controller, a loading
 * dialog, or a provider that builds an Uploader. Every method casts the slots back to the types its
 * matching constructor stored, so a method must only be called on an instance built the matching
 * way. The panel form wires click listeners once, then render copies each PanelState into the
 * views and showSheet opens a bottom dialog. The loading form builds an AlertDialog whose content
 * reload fills with a spinner before launching LoadEntriesTask. The static factories look up
 * required children and throw a NullPointerException naming the first missing one.
 */
package app.ui.binding

import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import javax.inject.Provider
import n1.b
import app.billing.list.ActionClickListener
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.doOnDetach
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.DialogDismissListener as DismissListener
import controls.CallbackClickListener
import controls.DialogDismissClickListener
import controls.EntrySource
import controls.LoadEntriesTask
import app.booking6.MapLauncher
import controls.PanelClickListener
import controls.SheetActionClickListener
import handlers.TitleClickListener
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.PanelState
import app.ui.binding.ControlPanelBinding as PanelBinding
import model.SheetAction
import screens.ScreenHost
import sheet.SheetLine
import widgets.SheetDialog

/**
 * Shared holder: serves as several view bindings, the details panel controller,
 * the loading dialog controller and a provider, depending on the constructor used.
 */
class ScreenBinding : com.google.firebase.inject.Provider<Any> {
  /**
   * Slot meaning depends on the constructor: root is, for example, a panel, a layout root or a
   * provider, and the other slots hold the remaining views, contexts or providers.
   */
  @JvmField val root: Any?
  @JvmField val primary: Any?
  @JvmField val context: Any?
  @JvmField val inflater: Any?
  @JvmField val helper: Any?
  @JvmField var state: Any? = null
  /**
   * state and dialog are mutable because render keeps the last rendered PanelState in state and
   * showSheet keeps the open SheetDialog in dialog, which the detach hook dismisses.
   */
  @JvmField var dialog: Any? = null

  /** The message text of the ticket message row form, kept in the context slot. */
  val result: Any?
    get() = context

  /**
   * Panel constructor without an onOpen handler, so title clicks fall back to the MapLauncher's
   * map. When bit 4 of mask is set, onAction is replaced by null: mask 4 drops it, mask 0 keeps
   * it.
   */
  constructor(panel: PanelBinding, onAction: Function1<*, *>?, callback: Function1<*, *>, mask: Int) :
    this(panel, null, if ((mask and 4) != 0) null else onAction, callback)

  /**
   * Valid only for the instance built by inflateList, whose root is a FrameLayout.
   */
  fun frameRoot(): FrameLayout {
    return root as FrameLayout
  }

  /**
   * Valid only for the instance built by inflateProgress, whose root is a ScrollView.
   */
  fun scrollRoot(): ScrollView {
    return root as ScrollView
  }

  /**
   * Loading-dialog instance only: root is the dialog's LinearLayout content, primary the Context and
   * helper the derived CoroutineScope. Clearing all rows first means every reload starts from a
   * single spinner, whatever an earlier load left behind.
   */
  fun reload() {
    val container = root as LinearLayout
    container.removeAllViews()
    val context = primary as Context
    val progress = ProgressBar(context)
    progress.contentDescription = progress.context.getString(2131690013)
    // Both sides of the square come from Z3.b_2.t0 with 36. Gravity 1 is
    // Gravity.CENTER_HORIZONTAL, which centers the spinner in the vertical container.
    val params = LinearLayout.LayoutParams(Z3.b_2.t0(context, 36), Z3.b_2.t0(context, 36))
    params.gravity = 1
    // The load is launched only after the spinner is in place, in the scope held in helper rather
    // than the caller's scope.
    container.addView(progress, params)
    (helper as CoroutineScope).launch(block = LoadEntriesTask(this, null))
  }

  /**
   * Panel instance only. A null state hides the whole panel (8 is View.GONE, 0 is View.VISIBLE).
   * The last state is kept in state and compared with equals, so an equal state only reapplies the
   * panel's visibility and returns.
   */
  fun render(state: PanelState?) {
    val panel = root as PanelBinding
    val panelRoot = panel.root
    panelRoot.visibility = if (state != null) 0 else 8
    if (state == this.state as PanelState?) {
      return
    }
    // Read before state is overwritten, because the tag comparison needs the old list.
    val previous = this.state as PanelState?
    // Tag views are only rebuilt when the tag list changed.
    val sameTags = state?.tags == previous?.tags
    this.state = state
    val status = state?.status
    val titleView = panel.titleText
    // Blank titles count as missing: a title of only spaces becomes null, so the view is cleared
    // and hidden instead of showing empty space.
    val title = state?.title?.takeUnless { it.isBlank() }
    titleView.text = title
    titleView.visibility = if (title != null) 0 else 8
    val subtitleView = panel.subtitleText
    // Same blank-to-null rule as the title.
    val subtitle = state?.subtitle?.takeUnless { it.isBlank() }
    subtitleView.text = subtitle
    subtitleView.visibility = if (subtitle != null) 0 else 8
    // orEmpty turns a null state or a null tag list into an empty list, so the section is hidden
    // in both cases.
    panel.tagsSection.visibility = if (!state?.tags.orEmpty().isEmpty()) 0 else 8
    panel.badgeView.visibility = if (state != null && state.showBadge) 0 else 8
    val tagsContainer = panel.tagsContainer
    tagsContainer.contentDescription = state?.tagsDescription
    (panel.linkButton as ImageButton).visibility = if (state?.link != null) 0 else 8
    if (!sameTags) {
      tagsContainer.removeAllViews()
      for (tag in state?.tags.orEmpty()) {
        // Each tag gets its own TextView, inflated without attaching and added explicitly. A tag
        // with an icon shows only that icon as a start drawable and gets no text; otherwise its
        // text is shown.
        val tagView = (inflater as LayoutInflater).inflate(2131427412, tagsContainer, false) as TextView
        val iconRes = tag.iconRes
        if (iconRes == null) {
          tagView.text = tag.text
        } else {
          tagView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        }
        A1.h_2.z(tagView).applyTypeface(tagView)
        tagsContainer.addView(tagView)
      }
    }
    panel.extraButton.visibility = if (state?.extraAction != null) 0 else 8
    // Same orEmpty rule as the tags: no state or an empty entry list hides the entries button.
    panel.entriesButton.visibility = if (!state?.entries.orEmpty().isEmpty()) 0 else 8
    (panel.statusSection as LinearLayout).visibility = if (status != null) 0 else 8
    val statusLabel = panel.statusLabel
    statusLabel.text = status?.label
    // Highlighted statuses use one color resource; all others, including a null status, use the
    // other. The color is resolved against context, the panel's context.
    val colorRes = if (status != null && status.highlighted) 2131034193 else 2131034154
    statusLabel.setTextColor(n.b_2.a(context as Context, colorRes))
    panel.statusDetail.text = status?.detail
    panel.sourceText.text = status?.source?.name
    (panel.sourceSection as LinearLayout).visibility = if (status?.source != null) 0 else 8
    panel.statusFlagView.visibility = if (status != null && status.flagged) 0 else 8
    val actionButton = panel.actionButton as Button
    // The condition is reversed relative to the others: the button is hidden when the status or
    // its action is null.
    actionButton.visibility = if (status?.action == null) 8 else 0
    // The label depends only on the API level, one string from API 30 up and another below, never
    // on the state.
    actionButton.setText(if (Build.VERSION.SDK_INT >= 30) 2131691069 else 2131691076)
  }

  /**
   * Provider instance only. Every call invokes get() on each stored provider and builds a new
   * Uploader. The wall clock and the uptime clock are datatransport's own (TimeModule), not providers.
   */
  override fun get(): Any {
    val context = (root as n1.c_2).b as Context
    val backends = (primary as Provider<*>).get() as BackendRegistry
    val store = (this.context as Provider<*>).get() as EventStore
    val scheduler = (inflater as Provider<*>).get() as JobInfoScheduler
    val executor = (helper as Provider<*>).get() as Executor
    val guard = (state as Provider<*>).get() as SynchronizationGuard
    val clock = com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory.eventClock()
    val uptime = com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory.uptimeClock()
    val metrics = (dialog as Provider<*>).get() as ClientHealthMetricsStore
    return Uploader(context, backends, store, scheduler, executor, guard, clock, uptime, metrics)
  }

  /**
   * Panel instance only. The sheet layout is inflated without a parent and its four children are
   * required in order. missingId tracks the id being looked up, so the failure path can name it.
   * The dialog goes into dialog before it is shown, so the detach hook can dismiss it.
   */
  fun showSheet(titleRes: Int, lines: List<SheetLine>, actions: List<SheetAction>, helpLink: String?) {
    val inflater = this.inflater as LayoutInflater
    val view = inflater.inflate(2131427343, null, false)
    var missingId = 2131297343
    val closeButton = Z3.b_2.b0<Button>(view, 2131297343)
    if (closeButton != null) {
      missingId = 2131297344
      val content = Z3.b_2.b0<LinearLayout>(view, 2131297344)
      if (content != null) {
        missingId = 2131297345
        val helpButton = Z3.b_2.b0<ImageButton>(view, 2131297345)
        if (helpButton != null) {
          missingId = 2131297346
          val titleView = Z3.b_2.b0<TextView>(view, 2131297346)
          if (titleView != null) {
            val layout = view as LinearLayout
            val context = this.context as Context
            val dialog = SheetDialog(context)
            this.dialog = dialog
            // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
            // setContentView.
            dialog.requestWindowFeature(1)
            dialog.setContentView(layout)
            dialog.setOnDismissListener(DismissListener(3, this))
            titleView.setText(titleRes)
            y.F_2.h(titleView, true)
            // The help button is visible only when a link is given; a tap opens that link.
            helpButton.visibility = if (helpLink != null) 0 else 8
            helpButton.setOnClickListener { helpLink?.let { (helper as MapLauncher).openUrl(it) } }
            closeButton.setOnClickListener(DialogDismissClickListener(dialog, 0))
            for (line in lines) {
              val lineView = inflater.inflate(2131427416, content, false) as TextView
              var text = line.text
              // Bulleted lines get a bullet and a space prefixed, so "Wi-Fi" becomes "• Wi-Fi".
              if (line.bulleted) {
                text = "\u2022 " + text
              }
              lineView.text = text
              content.addView(lineView)
            }
            // Action rows always come after all text lines, in list order, each bound to its own
            // SheetAction.
            for (action in actions) {
              val actionView = inflater.inflate(2131427368, content, false) as TextView
              actionView.text = action.label
              actionView.setOnClickListener(SheetActionClickListener(this, 0, action))
              content.addView(actionView)
            }
            A1.h_2.z(layout).applyTypeface(layout)
            val window = dialog.window
            if (window != null) {
              // A transparent background, gravity 80 (Gravity.BOTTOM) and a 0.25 dim make the
              // dialog sit at the bottom edge as a sheet.
              window.setBackgroundDrawable(ColorDrawable(0))
              window.setGravity(80)
              window.setDimAmount(0.25f)
            }
            dialog.show()
            val configuration = context.resources.configuration
            // Smaller screens give the sheet a larger share of the height.
            val heightFraction = if (configuration.screenWidthDp >= 375 && configuration.screenHeightDp > 600) 0.52f else 0.64f
            // Width -1 is MATCH_PARENT. The height is a share of the display height: 2400 px gives
            // 1248 px at 0.52, or 1536 px at 0.64, for example on a 360 dp wide screen.
            dialog.window?.setLayout(-1, (context.resources.displayMetrics.heightPixels * heightFraction).toInt())
            return
          }
        }
      }
    }
    // Reached only when a lookup returns null; missingId then holds the failed id, whose resource
    // name goes into the message.
    val message = "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
    throw NullPointerException(message)
  }

  /**
   * Panel controller: root holds the panel, primary the callback, context the panel's context, inflater
   * an inflater for that context and helper a MapLauncher. Listeners are attached once here, and
   * later renders only change the views' contents.
   */
  constructor(panel: PanelBinding, onOpen: ((String) -> Unit)?, onAction: Function1<*, *>?, callback: Function1<*, *>) {
    root = panel
    primary = callback
    val panelRoot = panel.root
    context = panelRoot.context
    inflater = LayoutInflater.from(context as Context)
    helper = MapLauncher(context as Context)
    // Closes an open sheet once the panel leaves the window.
    panelRoot.doOnDetach { (dialog as SheetDialog?)?.dismiss() }
    val open = onOpen ?: (helper as MapLauncher)::map
    // Each button gets its own selector value. PanelClickListener uses 0 for the link, 1 for
    // entries and 2 for the menu, and the extra and action buttons both go through onAction with
    // selectors 0 and 1.
    panel.titleText.setOnClickListener(TitleClickListener(this, onAction, open, 3))
    (panel.linkButton as ImageButton).setOnClickListener(PanelClickListener(this, 0))
    panel.extraButton.setOnClickListener(CallbackClickListener(this, onAction, 0))
    panel.entriesButton.setOnClickListener(PanelClickListener(this, 1))
    (panel.menuButton as ImageButton).setOnClickListener(PanelClickListener(this, 2))
    (panel.actionButton as Button).setOnClickListener(CallbackClickListener(this, onAction, 1))
  }

  /**
   * Loading dialog: primary is the context, context the host and inflater the entry source. helper is a
   * new scope made from the caller's context plus V1.h0_2 applied to its Job, which is null if
   * that context has none. root comes from Z3.b_2.s0 and becomes the dialog's content, which
   * reload fills.
   */
  constructor(context: Context, host: ScreenHost, scope: CoroutineScope, source: EntrySource) {
    primary = context
    this.context = host
    inflater = source
    val parentContext = scope.coroutineContext
    val parentJob = parentContext[Job]
    helper = CoroutineScope(parentContext + V1.h0_2(parentJob))
    root = Z3.b_2.s0(context)
    // The dialog is only created here, not shown. The negative button has no listener, so pressing
    // it just closes the dialog.
    state = AlertDialog.Builder(context).setTitle(2131690528).setView(root as View).setNegativeButton(2131690387, null)
      .create()
  }

  /**
   * Ticket chat message row (MessageAdapter calls it with named arguments): the author text in
   * inflater, the date in primary, the border in helper, the stacking row in state, the photo
   * button row in dialog and the message text in result (the context slot).
   */
  constructor(
    root: LinearLayout,
    inflater: TextView,
    primary: TextView,
    helper: View,
    state: LinearLayout,
    dialog: LinearLayout,
    result: TextView,
  ) {
    this.root = root
    this.inflater = inflater
    this.primary = primary
    this.helper = helper
    this.state = state
    this.dialog = dialog
    context = result
  }

  /**
   * Holder built by bind: the buttons are in primary and context, the texts in inflater and helper, the
   * hint in state and the input field in dialog.
   */
  constructor(
    rootLayout: LinearLayout,
    positiveButton: Button,
    negativeButton: Button,
    titleText: TextView,
    messageText: TextView,
    inputField: EditText,
    hintText: TextView,
  ) {
    root = rootLayout
    primary = positiveButton
    context = negativeButton
    inflater = titleText
    helper = messageText
    dialog = inputField
    state = hintText
  }

  /**
   * Slots are again shuffled: the button is in primary, the content in context, the title in inflater,
   * the message in helper, the detail in state and the footer in dialog.
   */
  constructor(
    rootLayout: LinearLayout,
    titleText: TextView,
    content: LinearLayout,
    messageText: TextView,
    button: Button,
    detailText: TextView,
    footerText: TextView,
  ) {
    root = rootLayout
    inflater = titleText
    context = content
    helper = messageText
    primary = button
    state = detailText
    dialog = footerText
  }

  /**
   * Holder built by inflateList. The list is in primary, the refresh layout in context, the empty
   * text in inflater and the scroll-top button in helper.
   */
  constructor(
    rootLayout: FrameLayout,
    emptyText: TextView,
    list: RecyclerView,
    refreshLayout: SwipeRefreshLayout,
    scrollTopButton: ImageButton,
    header: FrameLayout,
    overlay: FrameLayout,
  ) {
    root = rootLayout
    inflater = emptyText
    primary = list
    context = refreshLayout
    helper = scrollTopButton
    state = header
    dialog = overlay
  }

  /**
   * Holder built by inflateProgress. The progress bar is in state and the status text in helper,
   * not next to the message in inflater.
   */
  constructor(
    rootView: ScrollView,
    messageText: TextView,
    progress: ProgressBar,
    primaryButton: Button,
    secondaryButton: Button,
    container: FrameLayout,
    statusText: TextView,
  ) {
    root = rootView
    inflater = messageText
    state = progress
    primary = primaryButton
    context = secondaryButton
    dialog = container
    helper = statusText
  }

  /**
   * Provider form: the seven providers are stored unchanged, and nothing is resolved until get().
   */
  constructor(
    contextFactory: n1.c_2,
    backendsProvider: Provider<*>,
    storeProvider: Provider<*>,
    schedulerProvider: Provider<*>,
    executorProvider: Provider<*>,
    guardProvider: Provider<*>,
    metricsProvider: Provider<*>,
  ) {
    root = contextFactory
    primary = backendsProvider
    context = storeProvider
    inflater = schedulerProvider
    helper = executorProvider
    state = guardProvider
    dialog = metricsProvider
  }

  /**
   * Month dialog form (MetroDialogFragment): root holds the dialog's DialogBinding and primary the
   * action that loads the dialog's month again; its first button runs that action.
   */
  constructor(views: DialogBinding, reload: () -> Unit) {
    root = views
    primary = reload
    context = null
    inflater = null
    helper = null
    (views.warnSocialLl as Button).setOnClickListener { reload() }
  }

  /**
   * Way-in row form (ScreenRenderer's tagsBinder): root holds the row (its text and one button),
   * primary the tap recorder (a Function1 of ActionType, CategoryClickHandler, which Kotlin does
   * not see as a function type), context the route callback. As in the panel constructor, bit 4 of
   * mask drops the callback (mask 2 keeps it).
   */
  constructor(row: ActionRowBinding, track: Any, onRoute: Function1<*, *>?, mask: Int) {
    root = row
    primary = track
    context = if ((mask and 4) != 0) null else onRoute
    inflater = null
    helper = null
  }

  /**
   * Way-in row form only: shows how to get in (the address, its details below it), hides the row
   * when there is nothing to show, and offers the route button only when the way in has a route;
   * its tap is recorded as ROUTE and the route handed to the callback.
   */
  @Suppress("UNCHECKED_CAST")
  fun bindState(wayIn: app.booking3.WayInViewModel?) {
    val row = root as ActionRowBinding
    state = wayIn
    row.root.visibility = if (wayIn != null) View.VISIBLE else View.GONE
    if (wayIn == null) return
    row.text.text = listOfNotNull(wayIn.address, wayIn.addressDetails).joinToString("\n")
    val route = wayIn.route
    val onRoute = context as ((Any?) -> Any?)?
    row.button.visibility = if (route != null && onRoute != null) View.VISIBLE else View.GONE
    row.button.setOnClickListener {
      (primary as kotlin.jvm.functions.Function1<analytics.ActionType, Unit>).invoke(analytics.ActionType.ROUTE)
      onRoute?.invoke(route)
    }
  }

  companion object {
    @JvmStatic
    fun bind(view: View): ScreenBinding {
      var missingId = 2131296697
      val positiveButton = Z3.b_2.b0<Button>(view, 2131296697)
      if (positiveButton != null) {
        missingId = 2131296698
        val negativeButton = Z3.b_2.b0<Button>(view, 2131296698)
        if (negativeButton != null) {
          missingId = 2131296699
          val titleText = Z3.b_2.b0<TextView>(view, 2131296699)
          if (titleText != null) {
            missingId = 2131296700
            val messageText = Z3.b_2.b0<TextView>(view, 2131296700)
            if (messageText != null) {
              missingId = 2131296701
              val inputField = Z3.b_2.b0<EditText>(view, 2131296701)
              if (inputField != null) {
                missingId = 2131296704
                val hintText = Z3.b_2.b0<TextView>(view, 2131296704)
                if (hintText != null) {
                  return ScreenBinding(
                    view as LinearLayout,
                    positiveButton,
                    negativeButton,
                    titleText,
                    messageText,
                    inputField,
                    hintText,
                  )
                }
              }
            }
          }
        }
      }
      val resourceName = view.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    @JvmStatic
    fun inflateProgress(inflater: LayoutInflater, parent: ViewGroup): ScreenBinding {
      val view = inflater.inflate(2131427464, parent, false)
      parent.addView(view)
      var missingId = 2131297324
      val messageText = Z3.b_2.b0<TextView>(view, 2131297324)
      if (messageText != null) {
        missingId = 2131297325
        val progress = Z3.b_2.b0<ProgressBar>(view, 2131297325)
        if (progress != null) {
          missingId = 2131297326
          val primaryButton = Z3.b_2.b0<Button>(view, 2131297326)
          if (primaryButton != null) {
            missingId = 2131297329
            val secondaryButton = Z3.b_2.b0<Button>(view, 2131297329)
            if (secondaryButton != null) {
              missingId = 2131297330
              val container = Z3.b_2.b0<FrameLayout>(view, 2131297330)
              if (container != null) {
                missingId = 2131297333
                val statusText = Z3.b_2.b0<TextView>(view, 2131297333)
                if (statusText != null) {
                  return ScreenBinding(
                    view as ScrollView,
                    messageText,
                    progress,
                    primaryButton,
                    secondaryButton,
                    container,
                    statusText,
                  )
                }
              }
            }
          }
        }
      }
      val resourceName = view.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    @JvmStatic
    fun inflateList(inflater: LayoutInflater, parent: FrameLayout): ScreenBinding {
      val view = inflater.inflate(2131427431, parent, false)
      parent.addView(view)
      var missingId = 2131296344
      val emptyText = Z3.b_2.b0<TextView>(view, 2131296344)
      if (emptyText != null) {
        missingId = 2131296345
        val list = Z3.b_2.b0<RecyclerView>(view, 2131296345)
        if (list != null) {
          missingId = 2131296346
          val refreshLayout = Z3.b_2.b0<SwipeRefreshLayout>(view, 2131296346)
          if (refreshLayout != null) {
            missingId = 2131296348
            val scrollTopButton = Z3.b_2.b0<ImageButton>(view, 2131296348)
            if (scrollTopButton != null) {
              missingId = 2131296352
              val header = Z3.b_2.b0<FrameLayout>(view, 2131296352)
              if (header != null) {
                missingId = 2131296354
                val overlay = Z3.b_2.b0<FrameLayout>(view, 2131296354)
                if (overlay != null) {
                  return ScreenBinding(
                    view as FrameLayout,
                    emptyText,
                    list,
                    refreshLayout,
                    scrollTopButton,
                    header,
                    overlay,
                  )
                }
              }
            }
          }
        }
      }
      val resourceName = view.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
  }

  /** The way-in a way-in binding shows, kept in the state slot (as ActionClickListener kind 3 reads it). */
  val wayInViewModel: Any?
    get() = state

  /**
   * Panel form: the way-in sheet, through showSheet. Route steps (VisitText) and parking keys (Key)
   * become its lines, each link an action row whose value is that TitledLink, and the share text,
   * when given, a last "Share" row whose value is the text; as for the other rows, the picked value
   * goes to the panel's callback.
   */
  fun showDialog(titleRes: Int, lines: List<Any>, links: List<app.booking3.TitledLink>, shareText: String?) {
    val sheetLines = lines.mapNotNull {
      when (it) {
        is app.geo.VisitText -> SheetLine(it.text, it.bullet)
        is app.booking3.Key -> SheetLine(it.label, false)
        else -> null
      }
    }
    val actions = links.map { SheetAction(it.title, it) } +
      listOfNotNull(shareText?.let { SheetAction((context as Context).getString(place.psycho.prototype.R.string.share_title), it) })
    showSheet(titleRes, sheetLines, actions, null)
  }
}
