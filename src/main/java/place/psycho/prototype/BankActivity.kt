/*
 * Picks a URL from the launching intent, builds the screen from an inflated layout whose views are
 * checked one at a time, and loads the URL in a WebView placed in the layout's frame. The WebView
 * client receives the attempt, the URL, the mode, the label text and the binding. The showMessage
 * helper works on that same binding and fills the label when creating the WebView throws. The
 * WebView is kept in a field so that onDestroy can detach and destroy it.
 */
package place.psycho.prototype

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import app.booking5.DeepLinkParser
import app.booking5.PaymentWebViewClient
import app.booking5.WindowInsetsPaddingListener
import app.cache.ServerSetting
import androidx.activity.ComponentActivity
import app.ui.binding.FrameTextBinding
import app.update.ViewUtils

// Shows the bank page of a payment attempt, or a diagnostic page when started with
// diagnostic=true, in a WebView under a title and a button. Without a usable URL the task is closed.
class BankActivity : ComponentActivity() {

    /**
     * Set only after the WebView has been created, configured and told to load; it stays null when
     * creation threw or the activity finished early, and onDestroy then skips it.
     */
    private var webView: WebView? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ViewUtils.wrapContext(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The attempt extra is only turned into a bank URL when it passes the format check.
        val diagnostic = intent.getBooleanExtra(EXTRA_DIAGNOSTIC, false)
        val attempt = intent.getStringExtra(EXTRA_ATTEMPT)
        // Diagnostic mode wins over any attempt extra, and an attempt that fails the format check
        // gives null, the same as a missing attempt.
        val url =
            when {
                diagnostic -> ServerSetting.resolve(DIAGNOSTIC_URL)
                attempt != null ->
                    attempt.takeIf { DeepLinkParser.uuidPattern.matches(it) }?.let(DeepLinkParser::bankUrl)
                else -> null
            }
        // Finishing with finishAndRemoveTask also removes the task, so a launch without a usable
        // URL leaves no screen behind.
        if (url == null) {
            finishAndRemoveTask()
            return
        }

        enableEdgeToEdge()

        // The views are looked up one by one; the first missing id goes into the error message.
        val view = layoutInflater.inflate(2131427329, null, false)
        // missingId is advanced before each lookup, so when a lookup returns null it already holds
        // the id of the view that was not found.
        var missingId = 2131296515
        val button = ViewBindings.findChildViewById<ImageButton>(view, 2131296515)
        if (button != null) {
            missingId = 2131297303
            val title = ViewBindings.findChildViewById<TextView>(view, 2131297303)
            if (title != null) {
                missingId = 2131297401
                val frame = ViewBindings.findChildViewById<FrameLayout>(view, 2131297401)
                if (frame != null) {
                    missingId = 2131297402
                    val message = ViewBindings.findChildViewById<TextView>(view, 2131297402)
                    if (message != null) {
                        val root = view as LinearLayout
                        val b = FrameTextBinding(root, button, title, frame, message)
                        setContentView(root)
                        ViewCompat.setOnApplyWindowInsetsListener(root, WindowInsetsPaddingListener())

                        title.setText(if (diagnostic) 2131690928 else 2131689598)
                        button.setOnClickListener { finishAndRemoveTask() }

                        // The same label id goes both to the WebView client and, if setup throws
                        // here, to showMessage.
                        val openLabelText = if (diagnostic) 2131691090 else 2131689597
                        try {
                            val web = WebView(this)
                            // File access, content access and JavaScript are turned off before any
                            // URL is loaded.
                            web.settings.apply {
                                allowFileAccess = false
                                allowContentAccess = false
                                javaScriptEnabled = false
                            }
                            // The client is attached before loadUrl so it receives the callbacks
                            // of the first load.
                            web.webViewClient = PaymentWebViewClient(attempt, this, url, diagnostic, openLabelText, b)
                            frame.addView(
                                web,
                                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                            )
                            web.loadUrl(url)
                            webView = web
                        } catch (e: RuntimeException) {
                            // When WebView creation or setup throws a RuntimeException, the label
                            // is shown instead of a page and webView stays null.
                            showMessage(b, openLabelText)
                        }
                        // Returning here means only a missing view can reach the throw below.
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_DIAGNOSTIC = "diagnostic"
        const val EXTRA_ATTEMPT = "attempt"
        private const val DIAGNOSTIC_URL = "https://app-host.example/robots.txt"

        // Used when the WebView can't be set up: shows the message text and hides the frame.
        @JvmStatic
        fun showMessage(
            b: FrameTextBinding,
            openLabelText: Int,
        ) {
            b.label.apply {
                visibility = View.VISIBLE
                setText(openLabelText)
            }
            // GONE rather than INVISIBLE, so the frame takes no space in the layout.
            b.frame.visibility = View.GONE
        }
    }
}
