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
        destroyTab(tabs[current])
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
}
