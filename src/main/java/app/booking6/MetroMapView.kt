/*
 * One class plays two roles, picked by the constructor: a WebView metro map, or the cancellation
 * panel of a booking screen bound to a ListLayoutBinding. The four Any fields hold different
 * objects in each role, and every method casts them to the type of one role. A method used in the
 * wrong role throws ClassCastException. In the map role, onNavigate turns select URIs into station
 * clicks, and setSelected sends the chosen stations to the page. In the panel role,
 * setCancellationVisible sets cancelable, and setSelected reads that flag before it calls into the
 * page.
 */
package app.booking6

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.R
import app.sequence.ActionHolder
import app.booking5.AppTypefaces
import app.booking5.BookingViewModel
import app.booking.MetroClickHandler
import app.coroutine.AppUtils
import app.billing.list.MultiWebViewClient
import app.common.PostedAction
import app.ui.binding.ListLayoutBinding
import app.util.setGroupLabel
import org.json.JSONArray
import java.io.IOException

// Serves two roles: the metro map web view, or the cancellation panel of a booking screen.
internal class MetroMapView {
    // Station names for the map, or the panel's binding.
    val model: Any
    // Station click handler for the map, or the view model for the panel.
    @JvmField val params: Any
    // Error action for the map, or the context for the panel.
    val owner: Any
    // Web view for the map, or the typefaces for the panel.
    val binding: Any

    /**
     * Only setCancellationVisible sets this flag, and setSelected calls into the page only while
     * it is true.
     */
    @JvmField var cancelable: Boolean = false
    /**
     * False only when the screen is at least 375dp wide and taller than 600dp, so a 360x640dp
     * screen is compact.
     */
    var compact: Boolean = false
    /**
     * Holds the latest value from setSelected; the map constructor starts it as an empty set.
     */
    var selected: Any? = null

    fun onNavigate(mapUri: Uri) {
        if (mapUri.scheme != "sampleapp-metro" || mapUri.host != "select") {
            return
        }
        // A missing name, or a name not in the known station set, returns without calling the
        // handler.
        val stationName = mapUri.getQueryParameter("name")
            ?.takeIf { it in (model as Set<*>) }
            ?: return
        (params as MetroClickHandler).invoke(stationName)
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: at density 2.75, 12dp
     * gives 33.5 and becomes 33. It casts owner to Context, so only the panel role can call it.
     */
    fun dpToPx(dp: Int): Int = ((owner as Context).resources.displayMetrics.density * dp + 0.5f).toInt()

    // Escapes angle brackets so the JSON can be embedded in HTML and scripts.
    fun stationsJson(stationNames: Set<*>): String =
        JSONArray(stationNames.toList()).toString()
            .replace("<", "\\u003c")
            .replace(">", "\\u003e")


    /**
     * Map role: the page is built from bundled assets and shown inside a new WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    constructor(ctx: Context, stationNames: Set<String>, metroClickHandler: MetroClickHandler,
        errorAction: ActionHolder<*>,) {
        model = stationNames
        params = metroClickHandler
        owner = errorAction
        val webView = WebView(ctx)
        binding = webView
        selected = emptySet<String>()
        webView.setBackgroundColor(ContextCompat.getColor(ctx, 2131034194))
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        // JavaScript must stay on for window.selectMetro. File, content and network loads are all
        // off, so the page can use only what is inlined into the HTML.
        webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            blockNetworkLoads = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
        }
        webView.webViewClient = MultiWebViewClient(1, this)
        val assets = ctx.assets
        // Reads all three assets completely, and any IOException turns the whole page into null.
        val html = try {
            val schemeHtml = assets.open("metro/scheme.html")
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
            val mapSvg = assets.open("metro/metroMap.svg")
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
            val routeSvg = assets.open("metro/metroStations.svg")
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
            // Both SVGs go in at the HTML comment marker, and the escaped station JSON replaces
            // the names placeholder.
            schemeHtml
                .replace("<!--METRO_SVGS-->", mapSvg + routeSvg)
                .replace("__METRO_NAMES__", stationsJson(stationNames))
        } catch (e: IOException) {
            null
        }

        // When assembly fails, a PostedAction is queued on the view's message queue and the page
        // is not loaded.
        if (html == null) {
            webView.post(PostedAction(7, this))
        } else {
            // Loads the assembled string with a null base URL, so the page has no origin to
            // resolve relative links against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
    }


    /**
     * Panel role: styles the bound views, shrinks spacing on compact screens and wires the four
     * clickable controls.
     */
    constructor(rootBinding: ListLayoutBinding, visualHandler: BookingViewModel) {
        model = rootBinding
        params = visualHandler
        owner = rootBinding.rootLayout.context
        val typefaces = AppUtils.getAppComponent(rootBinding.rootLayout)
        binding = typefaces
        val configuration = (owner as Context).resources.configuration
        compact = !(configuration.screenWidthDp >= 375 && configuration.screenHeightDp > 600)
        typefaces.applyTypeface(rootBinding.rootLayout)
        ViewCompat.setAccessibilityHeading(rootBinding.bodyText, true)
        rootBinding.optionsGroup.setGroupLabel((owner as Context).getString(R.string.menu_photos))
        rootBinding.firstOption.typeface = typefaces.regularTypeface()
        rootBinding.secondOption.typeface = typefaces.regularTypeface()
        // Compact screens get smaller vertical padding and margins, and the primary button loses
        // its compound drawables.
        if(compact){
            rootBinding.rootLayout.apply {
                setPadding(
                    paddingLeft,
                    dpToPx(12),
                    paddingRight,
                    dpToPx(14)
                )
            }

            (rootBinding.contentLayout).apply {
                setPadding(
                    paddingLeft,
                    dpToPx(12),
                    paddingRight,
                    dpToPx(8)
                )
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = dpToPx(10)
                    // Setting layoutParams again makes the view request a new layout, so the
                    // changed margin takes effect.
                    layoutParams = this
                }
            }
            (rootBinding.headerLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = dpToPx(8)
                rootBinding.headerLayout.layoutParams = this
            }
            rootBinding.primaryButton.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                setPaddingRelative(dpToPx(12), 0, dpToPx(12), 0)
            }
            rootBinding.leadingView.setPaddingRelative(dpToPx(12), 0, dpToPx(12), 0)
        }
        // The codes 2 to 5 tell the shared ActionClickListener which control was tapped.
        rootBinding.firstOption.setOnClickListener(
            ActionClickListener(
            this,
            2)
        )
        rootBinding.secondOption.setOnClickListener(
            ActionClickListener(
            this,
                3
        ))
        rootBinding.tertiaryButton.setOnClickListener(
            ActionClickListener(
            this,
                4

        ))
        rootBinding.leadingView.setOnClickListener(
            ActionClickListener(
            this,
                5
        ))
    }

    /**
     * Always stores the value, but only pushes it to the page as a JSON array while cancelable is
     * true.
     */
    fun setSelected(value: Set<String>) {
        selected = value
        if (cancelable) {
            (binding as WebView).evaluateJavascript(
                "window.selectMetro(${stationsJson(value)});",
                null,
            )
        }
    }

    /**
     * A null value hides the description, and any string, even an empty one, shows it.
     */
    fun setCancellationDescription(value: String?) {
        (model as ListLayoutBinding).cancellationDescription.apply {
            isVisible = value != null
            text = value
        }
    }

    /**
     * Also updates cancelable, so it controls whether setSelected reaches the map page.
     */
    fun setCancellationVisible(value: Boolean) {
        cancelable = value
        val views = model as ListLayoutBinding
        views.cancellationExplanation.isVisible = value
        views.tertiaryButton.isSelected = value
        views.tertiaryButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (value) {
            R.drawable.mtrl_ic_arrow_drop_up
        } else {
            R.drawable.mtrl_ic_arrow_drop_down
        }, 0)
    }

    // Bit 4 set: primary (larger) style; bit 8 set: no bold first line.
    fun addLabels(container: LinearLayout, texts: List<String>, opt:Int) {
        // For example, opt 0 gives 14sp secondary labels with a bold first line, opt 4 gives 17sp
        // labels with a bold first line, and opt 12 gives 17sp labels all in the regular face.
        val secondary = (opt and 4) == 0
        val highlightFirst = (opt and 8) == 0
        // Clears the container first, so repeated calls replace the labels and do not add to them.
        container.removeAllViews()
        for ((index, text) in texts.withIndex()) {
            container.addView(TextView(owner as Context).apply {
                this.text = text
                textSize = if (secondary) 14f else 17f
                val typefaces = binding as AppTypefaces
                typeface = if (index == 0 && highlightFirst) {typefaces.boldTypeface()
                } else {
                    typefaces.regularTypeface()
                }
                setTextColor(
                    ContextCompat.getColor(context, if (secondary) 2131034155 else 2131034154),
                )
                setLineSpacing(0f, 1.15f)
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                // Every label, the first one included, gets a 6dp top margin.
                topMargin = dpToPx(6)
            })
        }
    }
}
