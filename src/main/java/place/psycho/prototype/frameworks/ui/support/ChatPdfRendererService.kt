/*
 * The bound service that renders chat PDF pages (RenderServiceCallCoroutine binds it): its binder
 * is a Messenger whose handler is PdfRenderHandler, which renders the requested page into the
 * destination descriptor and replies with the page's size and the page count.
 */
package place.psycho.prototype.frameworks.ui.support

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import app.chat.PdfRenderHandler

class ChatPdfRendererService : Service() {
    private val messenger by lazy { Messenger(Handler(Looper.getMainLooper(), PdfRenderHandler())) }

    override fun onBind(intent: Intent?): IBinder = messenger.binder
}
