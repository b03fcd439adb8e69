/*
 * The document viewer dialog: one tab (PageLink) per document, shown one at a time in the dialog's
 * frame and loaded by loadTab (which puts the tab's WebView in place). Back returns to the previous
 * tab before the dialog closes; share sends the current tab's title (or its document's) and link
 * through webViewFactory; photos opens the loading dialog of the current document's place, whose
 * entries routeConfig loads and settings is told the chosen one of; reload loads the current tab
 * again. When it is dismissed (DialogDismissListener 1) it closes its loading dialog, cancels its
 * scope, destroys every tab and tells shareAction.
 */
package app.booking6

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.binding.ScreenBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import screens.ScreenHost
import webview.navigateInPage

class DraleVelDialog(
    context: Context,
    @JvmField val tabs: ArrayList<PageLink>,
    @JvmField val settings: ScreenHost,
    @JvmField val routeEvents: CoroutineScope,
    @JvmField val routeConfig: suspend (Int) -> List<String>,
    @JvmField val shareAction: (DraleVelDialog) -> Any?,
    private val loadTab: suspend (DraleVelDialog, PageLink) -> Unit,
) : Dialog(context) {
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField val webViewFactory = ShareSheet(context)
    @JvmField val pageContainer = FrameLayout(context)

    /** The loading dialog open over this one, if any. */
    @JvmField var loadingScreen: ScreenBinding? = null

    /** The photo list last opened from this dialog. */
    @JvmField var photos: ScreenBinding? = null

    private var current = 0

    // The font a tab's page is drawn in (SearchQueryFunction hands it to HtmlPageBuilder.renderPage,
    // which embeds it in the page's @font-face): the app's regular font file in base64, read on
    // first use.
    @JvmField val readFont: Lazy<String> = lazy {
        context.resources.openRawResource(place.psycho.prototype.R.font.nunito_sans_regular).use {
            android.util.Base64.encodeToString(it.readBytes(), android.util.Base64.NO_WRAP)
        }
    }

    // The page's colours (SearchQueryFunction): the app's background, text, card surface and border.
    @JvmField val colors = app.document.ThemeColors(
        context.getColor(place.psycho.prototype.R.color.background),
        context.getColor(place.psycho.prototype.R.color.app_text_primary),
        context.getColor(place.psycho.prototype.R.color.background_card),
        context.getColor(place.psycho.prototype.R.color.border),
    )

    init {
        setContentView(pageContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (tabs.isNotEmpty()) showTab()
    }

    fun currentTab(): PageLink = tabs[current]

    /** Goes back one tab; false when the first tab is shown, so the caller closes the dialog. */
    fun backPressed(): Boolean {
        if (current == 0) return false
        destroyTab(tabs.removeAt(current))
        current--
        showTab()
        return true
    }

    /** Loads the current tab again from scratch. */
    fun reload() {
        destroyTab(currentTab())
        showTab()
    }

    /** Stops the tab's load and drops its WebView. */
    fun destroyTab(tab: PageLink) {
        tab.job?.cancel()
        tab.job = null
        tab.webView?.let {
            pageContainer.removeView(it)
            it.destroy()
        }
        tab.webView = null
        tab.loaded = false
    }

    private fun showTab() {
        val tab = tabs[current]
        tab.job = scope.launch { loadTab(this@DraleVelDialog, tab) }
    }

    // The tab loader's (loadOffline's) language: documents are fetched in the interface language.
    val language: common.AuthToken get() = app.booking5.BookingViewModel.selectedEquipment()

    // The document loader the tab loader fetches a tab's page through (the container's kind 7).
    val showDraleVel: app.reader2.DraleVelLoader
        get() = (context.applicationContext as place.psycho.prototype.PrototypeApp).getComponent().walletBalanceLazy.value as app.reader2.DraleVelLoader

    // The image loader a tab's allowed images are fetched through (PageWebViewClient).
    val images: app.booking5.ImageLoader
        get() = (context.applicationContext as place.psycho.prototype.PrototypeApp).getCache()

    // The button that opens the current document's place (ButtonClickListener 2), shown by the tab
    // loader when the loaded document names one; it stays above the tabs' WebViews.
    @JvmField val linkButton = android.widget.ImageButton(context).also {
        it.setImageResource(place.psycho.prototype.R.drawable.x_map)
        it.elevation = 8 * context.resources.displayMetrics.density
        it.visibility = android.view.View.GONE
        it.setOnClickListener(ButtonClickListener(this, 2))
        pageContainer.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM or android.view.Gravity.END))
    }

    // The message shown over the frame when the current tab could not be loaded.
    private val errorView: android.widget.TextView by lazy {
        android.widget.TextView(context).also {
            it.elevation = 8 * context.resources.displayMetrics.density
            pageContainer.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
    }

    /** Shows that the current tab could not be loaded: no connection when [offline], else a failed load. */
    fun showError(offline: Boolean) {
        errorView.setText(if (offline) place.psycho.prototype.R.string.verify_no_internet else place.psycho.prototype.R.string.info_load_error)
        errorView.visibility = android.view.View.VISIBLE
    }

    // A loaded document's page (the tab loader's toPage): SearchQueryFunction renders it with
    // HtmlPageBuilder in the dialog's font and colours.
    @Suppress("UNCHECKED_CAST")
    internal suspend fun app.document.LoadResult?.toPage(): String =
        kotlinx.coroutines.coroutineScope(SearchQueryFunction(this, this@DraleVelDialog, null) as suspend CoroutineScope.() -> String)

    /**
     * A link clicked in the tab on screen: an anchor of the same page scrolls there, a link to
     * another document opens it in a new tab (back returns to this one), and any other http(s),
     * tel or mailto link goes to the system.
     */
    fun handleLink(session: PageLink, view: android.webkit.WebView, uri: android.net.Uri) {
        val link = runCatching { java.net.URI(uri.toString()) }.getOrNull() ?: return
        val fragment = link.rawFragment
        if (fragment != null && uri.toString().substringBefore('#') == session.fragmentParser.address) {
            view.navigateInPage(fragment)
            return
        }
        val path = app.navigation.ContactLinks.contactsPathOf(link)
        if (path != null) {
            destroyTab(session)
            tabs.add(PageLink(session.loadedContent?.links?.get(path) ?: session.title, path, link))
            current = tabs.size - 1
            showTab()
            return
        }
        if (uri.scheme in setOf("https", "http", "tel", "mailto")) {
            try {
                context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, uri).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: android.content.ActivityNotFoundException) {
                // No app on the device opens this kind of link; the click does nothing.
            }
        }
    }

    companion object {
        // Hosts whose https images a tab's page may load (the hosts DocumentPreparer keeps images of).
        @JvmField val ALLOWED_HOSTS = app.document.DocumentPreparer.allowedHosts

        /** A tab's page has been drawn: it counts as loaded, and the error over the frame goes. */
        fun onTabLoaded(session: PageLink, presenter: DraleVelDialog) {
            session.loaded = true
            if (session === presenter.currentTab()) presenter.showLoaded()
        }
    }

    private fun showLoaded() {
        errorView.visibility = android.view.View.GONE
    }
}
