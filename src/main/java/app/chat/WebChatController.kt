/*
 * Hosts a chat page in a WebView inside an overlay and switches it between a full-height state,
 * with a tinted backdrop that absorbs clicks, and a smaller wrap-content panel. The constructor
 * locks down WebView settings and wipes web storage and cookies, and it passes the first page load
 * to the cookie-removal callback. Every navigation goes through interceptNavigation, so only the
 * starting origin loads in place. The file chooser callback is shared with ChatWebChromeClient and
 * is answered by onFileChooserResult or destroyWebView. close tears everything down and restores
 * the anchor's accessibility setting and the inset view's padding.
 */
package app.chat

import place.psycho.prototype.R

import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.activity.ComponentActivity
import app.booking5.AppTypefaces
import app.coroutine.AppUtils
import V3.ChatBinding
import app.ui.setSurfaceBackground
import app.update.SurfaceStyle
import kotlin.math.roundToInt

/** Web chat overlay hosted in a WebView. */
class WebChatController(
    internal val binding: ChatBinding,
    private val activity: ComponentActivity,
    private val anchorView: View,
    private val bottomInsetView: View?,
    url: Uri,
    val onOpenUrl: (Uri) -> Unit,
    val canHandleIntent: (Intent) -> Boolean,
    val onCloseClick: () -> Unit,
    val onBackClick: () -> Unit,
) {
    /**
     * Nullable so destroyWebView can drop it; later uses go through a null check.
     */
    var webView: WebView? = WebView(activity)
    /**
     * Captured once so that setExpanded and close can restore the anchor's original setting.
     */
    private val importantForAccessibility = anchorView.importantForAccessibility
    private val basePaddingBottom = bottomInsetView?.paddingBottom ?: 0
    /**
     * A screen narrower than 375dp or at most 600dp tall counts as compact. For example, a 360dp
     * width selects the smaller margins and title height.
     */
    private val isCompact = activity.resources.configuration.let {
        it.screenWidthDp < 375 || it.screenHeightDp <= 600
    }
    @JvmField val cookieManager = CookieManager.getInstance()
    internal val baseScheme = url.scheme
    private val baseAuthority = url.encodedAuthority
    /**
     * Keeps the start URL's scheme and authority but sets the path to /chat and drops the query
     * and fragment; this is the URL that the browser button opens.
     */
    var currentUrl = url.buildUpon().path("/chat").clearQuery().fragment(null).build()

    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var isExpanded = false
        private set
    var hasError = false
        private set

    init {
        val rootLayout = binding.root
        rootLayout.also { AppUtils.getAppComponent(it).applyTo(it) }
        binding.titleText.typeface = AppUtils.getAppComponent(rootLayout).titleTypeface()
        val panelTitle = activity.getText(R.string.conversation_toolbar_title)
        binding.webChatPanel.also {
            y.F_2.i(it, panelTitle)
            y.F_2.h(binding.titleText, true)
        }
        binding.actionLayout.setOnClickListener(ChatClickListener(this, 0))
        binding.webChatBrowser.setOnClickListener(ChatClickListener(this, 1))
        binding.titleText.setOnClickListener(ChatClickListener(this, 2))
        binding.refreshLayout.setOnClickListener(ChatClickListener(this, 3))
        // A downward drag on the title minimizes the panel.
        var touchDownY = 0f
        binding.titleText.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> touchDownY = event.rawY
                // A release more than one title height below the press counts as a drag. With a 60
                // px title, a press at 100 and a release at 170 differ by 70, so the state
                // switches and the event is consumed; otherwise returning false lets the click
                // toggle run.
                MotionEvent.ACTION_UP -> if (!isExpanded && event.rawY - touchDownY > binding.titleText.height) {
                    setExpanded(true)
                    return@setOnTouchListener true
                }
            }
            false
        }

        // Keeps the content below clear of the minimized panel.
        binding.webChatPanel.addOnLayoutChangeListener { view, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (isExpanded && bottom - top != oldBottom - oldTop) {
                val params = view.layoutParams as FrameLayout.LayoutParams
                applyBottomInset(bottom - top + params.bottomMargin)
            }
        }

        val webView0 = webView ?: throw IllegalArgumentException("Required value was null.")
        // Scripts and DOM storage are on; file access, content access and mixed content are off;
        // nothing is cached; and text zoom follows the system font scale, so 1.15 becomes 115.
        webView0.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_NO_CACHE
            textZoom =
                (activity.resources.configuration.fontScale * 100).roundToInt()
        }
        cookieManager.setAcceptThirdPartyCookies(webView0, true)
        webView0.setBackgroundColor(ContextCompat.getColor(activity, R.color.chat_panel_background))
        // Every navigation, together with its user-gesture flag, is routed through
        // interceptNavigation.
        webView0.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                interceptNavigation(this@WebChatController, request.url, request.hasGesture())
        }
        webView0.webChromeClient = ChatWebChromeClient(this)
        binding.webChatContent.addView(
            webView0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Storage and cookies are cleared first, and the load is handed to the cookie-removal
        // callback instead of being called here.
        val loadChat = { webView0.loadUrl(url.toString()) }
        WebStorage.getInstance().deleteAllData()
        cookieManager.removeAllCookies(FlushOnReceiveCallback(this, loadChat))

        setExpanded(false)
    }

    companion object {
        /**
         * Only these schemes may go to onOpenUrl, and only for navigation started by the user.
         */
        val EXTERNAL_SCHEMES = setOf("https", "mailto", "tel", "tg")
        private const val COLLAPSED_BACKGROUND = 0x33000000
        private const val EXPANDED_BACKGROUND = Color.TRANSPARENT

        /**
         * Returns false for same-origin navigations; otherwise blocks them, opening allowed schemes
         * externally when [fromUser] is set and showing the error view when it is not.
         */
        @JvmStatic
        fun interceptNavigation(controller: WebChatController, uri: Uri, fromUser: Boolean): Boolean {
            // Same origin loads in the WebView. A tapped link to another origin with an allowed
            // scheme opens externally, while a tapped link with another scheme, such as http, is
            // dropped silently. Any navigation away without a gesture shows the error view.
            if (controller.isSameOrigin(uri)) {
                return false
            }
            if (fromUser && uri.scheme in EXTERNAL_SCHEMES) {
                controller.onOpenUrl.invoke(uri)
            } else if (!fromUser) {
                controller.showError()
            }
            return true
        }
    }

    /**
     * In the full-height state, back first walks the WebView history, then switches to the other
     * state; only in that state does back reach onBackClick.
     */
    fun onBackPressed() {
        val view = webView
        if (!isExpanded && view != null && view.canGoBack()) {
            view.goBack()
            return
        }
        if (!isExpanded) {
            setExpanded(true)
            return
        }
        onBackClick()
    }

    fun destroyWebView() {
        // The pending chooser is answered with null so the page is not left waiting.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        val view = webView ?: return
        // Cleared before destroy so that repeated calls see no WebView; the view is detached from
        // its parent before it is destroyed.
        webView = null
        binding.webChatContent.removeView(view)
        view.stopLoading()
        view.also { it.destroy() }
    }

    /**
     * Rounds dp times density, so density 2.75 and 24dp give 66.
     */
    fun dp(value: Int): Int = (activity.resources.displayMetrics.density * value).roundToInt()

    fun collapse() = setExpanded(false)

    fun onFileChooserResult(data: Intent?, resultCode: Int) {
        // Keeps only content URIs with an authority that this process may read and whose provider
        // is not in this app's own package; an unresolved provider passes the package check. An
        // empty result becomes null, so the page gets null rather than an empty array.
        val results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)?.filter {
            val authority = it.authority ?: return@filter false
            if (it.scheme != ContentResolver.SCHEME_CONTENT) return@filter false
            // The authority is cut to the part after its last @ before lookup, so 10@name becomes
            // name.
            val provider = activity.packageManager.resolveContentProvider(authority.substringAfterLast('@', authority), 0)
            provider?.packageName != activity.getPackageName() &&
                    activity.checkUriPermission(
                        it, Process.myPid(), Process.myUid(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    ) == PackageManager.PERMISSION_GRANTED
        }?.toTypedArray()?.takeIf { it.isNotEmpty() }
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    /** Resumes or pauses the chat WebView. */
    fun setWebViewActive(active: Boolean) {
        if (active) webView?.onResume() else webView?.onPause()
    }

    /**
     * Compares scheme and encoded authority as exact strings, so a different port or user info
     * counts as another origin.
     */
    fun isSameOrigin(uri: Uri): Boolean =
        uri.scheme == baseScheme && uri.encodedAuthority == baseAuthority

    /** Destroys the WebView, detaches the overlay and clears web storage and cookies. */
    fun close() {
        // The WebView goes first so the pending chooser is answered before the overlay leaves the
        // hierarchy; storage and cookies are then wiped again.
        destroyWebView()
        anchorView.importantForAccessibility = importantForAccessibility
        applyBottomInset(0)
        val root = binding.root
        (root.parent as? ViewGroup)?.removeView(root)
        WebStorage.getInstance().deleteAllData()
        cookieManager.removeAllCookies(FlushOnReceiveCallback(this) {})
    }

    fun setExpanded(expanded: Boolean) {
        // The keyboard is hidden only on the change into the expanded state, not when that state
        // is applied again.
        if (expanded && !isExpanded) AppTypefaces.hideKeyboard(activity)
        isExpanded = expanded
        binding.root.setBackgroundColor(if (expanded) EXPANDED_BACKGROUND else COLLAPSED_BACKGROUND)
        // In the full-height state the clickable root absorbs touches so they do not reach the
        // screen beneath.
        binding.root.isClickable = !expanded
        // While the panel fills the screen, the screen underneath is hidden from accessibility services.
        val accessibilityMode = if (expanded) importantForAccessibility
        else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        anchorView.setImportantForAccessibility(accessibilityMode)
        // Full height clears the inset; in the expanded state the layout listener sets it when the
        // panel height changes.
        if (!expanded) applyBottomInset(0)

        val content = binding.webChatPanel
        val layoutParams = content.layoutParams as FrameLayout.LayoutParams
        // On a compact screen, expanded gives wrap-content height, 12dp side margins and a 6dp
        // bottom margin, while full height uses match-parent with a 12dp top margin and no side
        // margins.
        layoutParams.height = if (expanded) ViewGroup.LayoutParams.WRAP_CONTENT
        else ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.topMargin = if (expanded) 0 else dp(if (isCompact) 12 else 24)
        layoutParams.leftMargin = if (expanded) dp(if (isCompact) 12 else 28) else 0
        layoutParams.rightMargin = layoutParams.leftMargin
        layoutParams.bottomMargin = if (expanded) dp(6) else 0
        content.layoutParams = layoutParams

        if (expanded) setSurfaceBackground(content, R.drawable.web_chat_panel_floating, SurfaceStyle.PANEL)
        else content.setBackgroundResource(R.drawable.web_chat_panel_background)

        binding.titleText.minHeight = dp(if (isCompact) 54 else 60)
        binding.webChatBody.visibility = if (expanded) View.GONE else View.VISIBLE
        binding.webChatBrowser.visibility = if (expanded) View.INVISIBLE else View.VISIBLE
        ViewCompat.replaceAccessibilityAction(
            binding.titleText, AccessibilityActionCompat.ACTION_CLICK,
            activity.getText(if (expanded) R.string.content_actions_optimise_hint else R.string.content_actions_optimise_label)
        ) { _, _ -> false }
    }

    /** Adds [bottom] to the original bottom padding of [bottomInsetView]. */
    fun applyBottomInset(bottom: Int) {
        bottomInsetView?.also {
            val padding = basePaddingBottom + bottom
            // Padding changes only when it differs, and start, top and end are kept: a base of 16
            // plus 166 gives 182.
            if (it.paddingBottom != padding) {
                it.setPaddingRelative(it.paddingStart, it.paddingTop, it.paddingEnd, padding)
            }
        }
    }

    fun showError() {
        // Nothing in this class switches these views back or clears hasError.
        hasError = true
        binding.webChatProgress.visibility = View.GONE
        binding.webChatContent.visibility = View.GONE
        binding.webChatError.visibility = View.VISIBLE
    }
}
