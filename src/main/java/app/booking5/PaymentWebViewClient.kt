/*
 * Drives the bank payment WebView: it hides the loading overlay once the page finishes, shows an
 * error message on main-frame or certificate failures, and intercepts navigation. Reaching the
 * return link that carries this order's token reopens MainActivity with a payment return URI and
 * closes the bank task, while only pageUrl itself may load inside the view.
 */
package app.booking5

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.FrameTextBinding
import place.psycho.prototype.BankActivity
import place.psycho.prototype.MainActivity

class PaymentWebViewClient(
    private val orderId: String?,
    private val activity: BankActivity,
    private val pageUrl: String,
    private val explainUntrustedCertificate: Boolean,
    private val errorMessageId: Int,
    private val binding: FrameTextBinding
) : WebViewClient() {

    // Set once an error has been shown, so that onPageFinished keeps the overlay visible.
    private var failed = false

    // Returns to the app when the return link of this order is reached;
    // any other navigation away from the payment page is blocked.
    private fun handleUrl(url: String): Boolean {
        val token = orderId
        // With a null orderId no link can count as the return link.
        if (token != null &&
            with(DeepLinkParser) { Uri.parse(url).parseReturnToken() } == token) {
            activity.startActivity(
                Intent(activity, MainActivity::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse("exampleapp://payment/return/" + token))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            activity.finishAndRemoveTask()
            return true
        }
        return url != pageUrl
    }

    override fun onPageFinished(view: WebView, url: String) {
        if (!failed) {
            binding.label.visibility = View.GONE
        }
    }

    // Only a failure of the main frame counts; failed sub-resources are ignored.
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            failed = true
            BankActivity.showMessage(binding, errorMessageId)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Cancelling stops the load, so the page is never shown past a certificate error.
        handler.cancel()
        val messageId =
            if (explainUntrustedCertificate && error.primaryError == SslError.SSL_UNTRUSTED) 2131691089 else errorMessageId
        failed = true
        BankActivity.showMessage(binding, messageId)
    }

    /**
     * Both overloads route through handleUrl, so older and newer WebView callbacks apply the same
     * rules.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        handleUrl(url)

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean = handleUrl(request.url.toString())

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // The older callback has no main-frame flag, so only a failure of pageUrl itself is
        // reported.
        if (failingUrl == pageUrl) {
            failed = true
            BankActivity.showMessage(binding, errorMessageId)
        }
    }
}
