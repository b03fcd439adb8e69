/*
 * Binds one of two screens, chosen by constructor: a WebView page with a close button, or a
 * control panel built in code from settings rows in several sections. Both constructors fill the
 * same fields, which are typed Any and cast back where used, so each field's runtime type depends
 * on which constructor ran. Row, divider and label helpers size everything through dp, and close
 * tears down the WebView page and cancels loadJob.
 */
package app.update

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import app.billing.list.MultiWebViewClient
import app.booking5.ActionClickListener
import app.booking5.ActionRef
import app.booking5.ReceiverActionReference
import app.booking5.ReceiverFunctionAdapter
import app.booking6.MapLauncher
import app.catalog.CatalogItems
import app.drawables.BackgroundFactory
import app.persistence.ItemAction
import app.coroutine.getAppComponent
import app.ui.AttachLifecycleListener
import app.ui.DetachListenerCleaner
import app.ui.DialogClickHandler
import app.utils.ViewUtils
import app.widgets.SettingsRowBinding
import kotlinx.coroutines.Job

class SettingsBinder {
    var flag = false
    var pendingItem: Any? = null
    /**
     * Held as Any and cast to Job? when close cancels it.
     */
    var loadJob: Any? = null
    /**
     * Every val here must be assigned exactly once in each constructor, which Kotlin enforces;
     * adding a val means assigning it in both constructors.
     */
    @JvmField val binding: Any
    val host: Any
    val context: Context
    val inflater: Any
    var actionView: Any
    val primaryPart: Any
    val secondaryPart: Any
    var adapter: Any? = null
    var webView: Any? = null

    // The WebView page's slots under the names its client, its export task and its click handler
    // read them: the page is attached once it finished loading with a pending item, the action
    // button deletes (closes) the page, jobs run in the host's lifecycle scope, and links open
    // through the launcher.
    var attached: Boolean
        get() = flag
        set(value) { flag = value }
    var pendingTask: Any?
        get() = pendingItem
        set(value) { pendingItem = value }
    var job: Job?
        get() = loadJob as Job?
        set(value) { loadJob = value }
    val deleteButton: ImageButton get() = actionView as ImageButton
    val dialog: LifecycleCoroutineScope get() = host as LifecycleCoroutineScope
    val launcher: MapLauncher get() = secondaryPart as MapLauncher

    // The panel's slots under the names PageBinder kinds 3 and 16 read them: the side menu's
    // container views (views), the login and session flags it was built for (shownPrimary,
    // shownSecondary; the info page's WebView and HTML), the cache-cleared dialog (shownDialog;
    // the first commit's ClickDispatcher reads dialog as the page's scope), its profile header
    // (current; the info page's sign-in), its support, language and cache rows, its sign-in
    // action (the host's login) and the info page's retry.
    var views: Any? = null
    var retryAction: Any? = null
    var shownDialog: Any? = null
    var shownPrimary: Any?
        get() = webView
        set(value) { webView = value }
    var shownSecondary: Any?
        get() = pendingItem
        set(value) { pendingItem = value }
    var current: Any?
        get() = adapter
        set(value) { adapter = value }
    var firstSlot: Any
        get() = actionView
        set(value) { actionView = value }
    val secondSlot: Any get() = primaryPart
    val thirdSlot: Any get() = secondaryPart
    val links: Any get() = host

    fun label(text: String): TextView = createSectionLabel(text)

    fun divider(layout: LinearLayout, startMargin: Int, alpha: Float) = addDivider(layout, startMargin, alpha)

    fun item(layout: LinearLayout, titleRes: Int, iconRes: Int?, action: () -> Unit): SettingsRowBinding =
        addRow(layout, titleRes, iconRes, action = action)

    /**
     * The info page (PageBinder kind 16): its status views, its WebView and its button; the host
     * puts the retry and sign-in actions in retryAction and current.
     */
    constructor(views: Any, webView: WebView, button: ImageButton) {
        binding = views
        this.views = views
        host = Unit
        context = webView.context
        inflater = LayoutInflater.from(context)
        actionView = button
        primaryPart = Unit
        secondaryPart = MapLauncher(context)
        this.webView = webView
    }

    internal constructor(
        binding: PriceRule,
        scope: LifecycleCoroutineScope,
        actionRef: ActionRef,
        adapter: ReceiverFunctionAdapter,
        button: ImageButton,
        reference: ReceiverActionReference,
    ) {
        this.binding = binding
        host = scope
        inflater = actionRef
        this.adapter = adapter
        actionView = button
        primaryPart = reference
        // context has to be set before the next line builds MapLauncher from it.
        context = binding.root.context
        secondaryPart = MapLauncher(context)
        val webView = binding.webView as WebView
        this.webView = webView
        binding.root.getAppComponent()
            .applyTo(binding.root)
        webView.setBackgroundColor(
            Color.WHITE,
        )
        // The page is shown without file, content, JavaScript or DOM storage access.
        val cfg = webView.settings
        cfg.allowFileAccess = false
        cfg.allowContentAccess = false
        cfg.javaScriptEnabled = false
        cfg.domStorageEnabled = false
        webView.webViewClient =
            MultiWebViewClient(0, this)
        // Closing destroys the WebView rather than hiding it, so the page cannot be shown again
        // from this binder.
        button.setOnClickListener {
            close()
        }
    }

    /**
     * Text size and padding are fixed; the padding goes through dp, so it scales with screen
     * density.
     */
    fun createSectionLabel(
        text: String,
    ): TextView {
        val view = TextView(context)
        view.text = text
        view.textSize = 16f
        view.typeface =
            view.getAppComponent().sectionTypeface()
        view.setTextColor(
            ContextCompat.getColor(view.context, 2131034154),
        )
        view.setPadding(dp(16), dp(12), dp(16), dp(8))
        return view
    }

    /**
     * Adds a 1dp full-width line whose start margin is given in dp by the caller, 56 or 16 below,
     * with a fixed 16dp end margin.
     */
    fun addDivider(
        layout: LinearLayout,
        startMargin: Int,
        alpha: Float,
    ) {
        val view = View(layout.context)
        view.setBackgroundResource(2131034160)
        view.alpha = alpha
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dp(1),
        )
        params.marginStart = dp(startMargin)
        params.marginEnd = dp(16)
        layout.addView(view, params)
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer by adding 0.5 before truncating: at
     * density 2.75, dp(16) is 44.5, truncated to 44; at density 1.5, dp(1) is exactly 2.
     */
    fun dp(
        value: Int,
    ): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Wired to the close button by the first constructor. The WebView is taken out of its parent
     * before destroy, since a destroyed WebView must not stay in the view hierarchy, and
     * stopLoading halts any load still in progress.
     */
    fun close() {
        (loadJob as Job?)?.cancel()
        val button = actionView as ImageButton
        button.visibility = View.GONE
        button.setOnClickListener(null)
        pendingItem = null
        val webView = this.webView as WebView
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.destroy()
    }

    /**
     * Inflates one settings row into layout and returns its binding so callers can keep it. A null
     * iconRes hides the icon; showArrow both shows the trailing arrow drawable and picks which of
     * two tint colors the icon gets.
     */
    fun addRow(
        layout: LinearLayout,
        titleRes: Int,
        iconRes: Int? = null,
        showArrow: Boolean = true,
        action: () -> Unit,
    ): SettingsRowBinding {
        val row = SettingsRowBinding.inflate(
            inflater as LayoutInflater,
            layout,
        )
        row.root.setPaddingRelative(dp(16), 0, dp(14), 0)
        val title = row.titleText as TextView
        title.setText(titleRes)
        title.minHeight =
            layout.context.resources.getDimensionPixelSize(2131099682)
        title.gravity = Gravity.CENTER_VERTICAL
        title.setTextColor(
            ContextCompat.getColor(layout.context, 2131034147),
        )
        val icon = row.iconView as ImageView
        icon.visibility =
            if (iconRes != null) View.VISIBLE else View.GONE
        if (iconRes != null) {
            icon.setImageResource(iconRes)
            icon.imageTintList =
                ContextCompat.getColorStateList(
                    layout.context,
                    if (showArrow) 2131034113 else 2131034154,
                )
        }
        val arrow = row.arrowText as TextView
        arrow.visibility =
            if (showArrow) View.VISIBLE else View.GONE
        if (showArrow) {
            arrow.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131165395, 0)
        }
        row.root.setOnClickListener(
            ActionClickListener(3, action),
        )
        return row
    }

    /**
     * The negative button only dismisses; the positive button is handled by DialogClickHandler
     * with this binder.
     */
    fun showConfirmDialog() {
        AlertDialog.Builder(context)
            .setMessage(2131689617)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(2131689618, DialogClickHandler(3, this))
            .show()
    }

    /**
     * Styles the headings, hooks a pre-draw listener on the title and badge, then fills the
     * sections with rows, keeping some row bindings in actionView, primaryPart and secondaryPart.
     */
    constructor(
        binding: SettingsPanelBinding,
        host: SettingsActions,
    ) {
        this.binding = binding
        this.host = host
        context = binding.root.context
        inflater = LayoutInflater.from(context)
        val title = binding.titleText as TextView
        val badge = binding.badgeText as TextView
        title.typeface =
            title.getAppComponent().titleTypeface()
        badge.typeface = title.typeface
        badge.background =
            BackgroundFactory.create(context)
        for (view in listOf(
            title,
            badge,
            binding.captionText as TextView,
            binding.footerText as TextView,
        )) {
            ViewUtils.setHeading(view, true)
        }
        // Registers the pre-draw listener now if the panel is attached, otherwise once it attaches.
        val root = binding.root
        if (root.isAttachedToWindow) {
            val observer = root.viewTreeObserver
            val listener = ScrollVisibilityListener(title, this, badge)
            observer.addOnPreDrawListener(listener)
            // ViewTreeObserver calls throw once the observer is no longer alive, hence the isAlive
            // check before removing the listener.
            if (!root.isAttachedToWindow) {
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(listener)
                }
            } else {
                root.addOnAttachStateChangeListener(
                    DetachListenerCleaner(root, observer, listener, 1),
                )
            }
        } else {
            root.addOnAttachStateChangeListener(
                AttachLifecycleListener(root, title, this, badge),
            )
        }
        val mainSection = binding.mainSection as LinearLayout
        addRow(
            mainSection,
            2131690354,
            2131165473,
            action = SettingsAction(this, 5),
        )
        addDivider(mainSection, 56, 1f)
        actionView = addRow(
            mainSection,
            2131690400,
            2131165419,
            action = SettingsAction(this, 6),
        )
        val catalogSection = binding.catalogSection as LinearLayout
        // Dividers go only between catalog rows: three items give two dividers, and an empty
        // catalog adds nothing.
        CatalogItems.all().forEachIndexed { index, item ->
            if (index != 0) {
                addDivider(catalogSection, 16, 1f)
            }
            addRow(
                catalogSection,
                item.titleRes(),
                action = ItemAction(this, 18, item),
            )
        }
        // The rows in the first and second sections show no arrow, and their actions come from
        // host rather than from SettingsAction.
        primaryPart = addRow(
            binding.firstSection as LinearLayout,
            2131690406,
            2131165421,
            false,
            host.firstRowAction(),
        )
        secondaryPart = addRow(
            binding.secondSection as LinearLayout,
            2131690385,
            2131165418,
            false,
            host.secondRowAction(),
        )
        val lastRow = addRow(
            binding.dangerSection as LinearLayout,
            2131690457,
            showArrow = false,
            action = SettingsAction(this, 7),
        )
        // addRow has already set the title color, so this override must come after it.
        val dangerColor = ContextCompat.getColor(context, 2131034199)
        (lastRow.titleText as TextView).setTextColor(dangerColor)
    }
}
