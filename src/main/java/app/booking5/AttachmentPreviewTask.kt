/*
 * Shows a chat attachment stored at a local path. PDFs open in a fullscreen paged viewer, and
 * images are decoded on the IO dispatcher and shown in a zoomable fullscreen viewer. Other types,
 * and images whose decode returns null, fall back to a chooser dialog built from a view-intent
 * URI. Each viewer dismisses the dialog the host already holds, stores itself in host.dialog, and
 * runs its work in a child scope of the host controller. That scope is handed to the button
 * listeners and the dismiss listener.
 */
package app.booking5

import kotlin.jvm.internal.Ref
import place.psycho.prototype.R

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ChatDialogDismissListener
import app.chat.ChatPanel
import app.chat.PageInfoLoader
import app.chat.RecyclerDialogDismissListener
import app.chat.PageNavClickListener
import app.chat.PageScrollListener
import app.chat.WriteThumbnailTask
import app.databinding.DialogChatPdfViewerBinding
import app.navigation.AppScreen
import app.support.SupportChatAttachment
import app.update.ButtonStyle
import app.ui.CopyClickListener
import app.ui.LayoutChangeListener
import app.coroutine.AppUtils
import app.viewbinding.DialogChatImageViewerBinding
import app.zoom.ZoomTouchListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun BookingHostFragment.showAttachmentPreview(
    host: ChatPanel,
    item: SupportChatAttachment,
    filePath: String,
) {
    // Stale requests do nothing: the call returns unless this host is still ticketsPresenter and
    // the user is still signed in.
    if (host !== ticketsPresenter || !viewModel.uiState.value.signedIn) return
    when {
        item.mimeType == "application/pdf" -> {
            val metrics = requireContext().resources.displayMetrics
            // The width is doubled before comparing, so a 1080x2340 screen gives max(2160, 2340) =
            // 2340, while 1440x2560 gives max(2880, 2560) = 2880.
            val maxDim = maxOf(metrics.widthPixels * 2, metrics.heightPixels)
            val fileTitle = item.name
            val rasterize = PdfRenderTask(this, filePath, maxDim, null)
            val shareFile = ScopedLoadCoroutine(this, item, filePath, 0)
            val shareAction = ScopedLoadCoroutine(this, item, filePath, 1)
            // Any earlier viewer is dismissed first, so host.dialog only ever points at the dialog
            // shown below.
            host.dialog?.dismiss()
            val pdfRoot = host.inflater.inflate(R.layout.dialog_chat_pdf_viewer, null, false) as LinearLayout
            val pv = DialogChatPdfViewerBinding.bind(pdfRoot)
            AppUtils.getAppComponent(pdfRoot).applyTypeface(pdfRoot)
            val dotIndex = fileTitle.indexOf('.')
            // The name is cut at the first dot, so "report.v2.pdf" becomes "report"; ".pdf" gives
            // a blank name, and the next line then shows the full title.
            val name = if (dotIndex == -1) fileTitle else fileTitle.substring(0, dotIndex)
            pv.header.text = name.ifBlank { fileTitle }
            pv.header.typeface = AppUtils.getAppComponent(pdfRoot).buttonTypeface()
            y.F_2.h(pv.header, true)
            val dialog = Dialog(host.context, R.style.Theme_App_Fullscreen)
            val parentContext = host.controller.coroutineContext
            // The new Job's parent is the controller's Job, so cancelling the controller also
            // cancels page loading and button work started in this scope.
            val scope = CoroutineScope(parentContext + Job(parentContext[Job]))
            val layoutManager = LinearLayoutManager(pv.pages.context)
            pv.pages.layoutManager = layoutManager
            pv.pages.setItemViewCacheSize(1)
            pv.pages.itemAnimator = null
            // These two holders are shared by the prev/next listeners, the scroll listener and
            // PageInfoLoader, so all of them read and update the same page index and page count.
            val pageIndexRef = Ref.IntRef()
            val pageCountRef = Ref.IntRef()
            pv.close.setOnClickListener { dialog.dismiss() }
            kotlin.jvm.internal.l_2.Z(pv.close, R.drawable.ic_close, ButtonStyle.ROUND_BUTTON)
            kotlin.jvm.internal.l_2.Z(pv.indicator, R.drawable.bg_pdf_indicator, ButtonStyle.PANEL)
            pv.indicator.addOnLayoutChangeListener(LayoutChangeListener(6, pv))
            // Prev and next use the same listener type and differ only in the last argument, 0 or
            // 1.
            pv.prev.setOnClickListener(PageNavClickListener(pageIndexRef, pageCountRef, layoutManager, host, pv, 0))
            pv.next.setOnClickListener(PageNavClickListener(pageIndexRef, pageCountRef, layoutManager, host, pv, 1))
            pv.pages.addOnScrollListener(PageScrollListener(pageCountRef, layoutManager, pageIndexRef, host, pv))
            pv.pageCountText.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            // Share runs the ScopedLoadCoroutine built with mode 1, and download runs the one
            // built with mode 0, both inside the viewer scope.
            pv.share.setOnClickListener(CopyClickListener(pv.share, scope, shareAction, host))
            pv.download.setOnClickListener(CopyClickListener(pv.download, scope, shareFile, host))
            dialog.setContentView(pdfRoot)
            dialog.setOnDismissListener(
                RecyclerDialogDismissListener(scope, pv, host, dialog),
            )
            host.dialog = dialog
            // The window is adjusted only after show(); -1 in setLayout is MATCH_PARENT on both
            // axes, so the dialog fills the screen.
            dialog.show()
            dialog.window?.let { pvWindow ->
                val bgColor = ContextCompat.getColor(pvWindow.context, R.color.pdf_viewer_status_bar)
                @Suppress("DEPRECATION")
                pvWindow.statusBarColor = bgColor
                val insetsCtrl = WindowInsetsControllerCompat(pvWindow, pdfRoot)
                // Dark status bar icons over a light background.
                val lightBackground = ColorUtils.calculateLuminance(bgColor) > 0.5
                // A white background has luminance 1.0, which sets the flag; black has 0.0, which
                // clears it.
                insetsCtrl.isAppearanceLightStatusBars = lightBackground
                pvWindow.setLayout(-1, -1)
            }
            // Page loading starts only once the dialog is visible, and it runs in the viewer
            // scope, so the dismiss listener holding that scope can stop it.
            scope.launch(block = PageInfoLoader(rasterize, pv, pageCountRef, scope, pageIndexRef, host, null))
            return
        }
        item.mimeType.startsWith("image/") -> {
            val metrics = requireContext().resources.displayMetrics
            val mgr = viewModel.chatAttachmentManager
            // Unlike the PDF branch there is no doubling, so a 1080x2340 screen bounds the image
            // at 2340.
            val maxDim = maxOf(metrics.widthPixels, metrics.heightPixels)
            // The decode suspends on the IO dispatcher, and the presenter or sign-in state may
            // change before it resumes.
            val bitmap: Bitmap? = withContext(Dispatchers.IO, WriteThumbnailTask(mgr, filePath, maxDim, null) as suspend CoroutineScope.() -> Bitmap?)
            // The guard is repeated after the suspension so a result decoded for an old host is
            // dropped.
            if (host !== ticketsPresenter || !viewModel.uiState.value.signedIn) return
            // A null bitmap skips the viewer and falls through to the chooser below.
            if (bitmap != null) {
                val fileTitle = item.name
                val shareAction = ScopedLoadCoroutine(this, item, filePath, 2)
                host.dialog?.dismiss()
                val imageRoot = host.inflater.inflate(R.layout.dialog_chat_image_viewer, null, false) as FrameLayout
                val iv = DialogChatImageViewerBinding.bind(imageRoot)
                AppUtils.getAppComponent(imageRoot).applyTypeface(imageRoot)
                iv.header.text = fileTitle
                iv.header.typeface = AppUtils.getAppComponent(imageRoot).buttonTypeface()
                y.F_2.h(iv.header, true)
                iv.imageView.contentDescription = fileTitle
                iv.imageView.setImageBitmap(bitmap)
                // The same zoom listener goes to the touch area and to the dismiss listener.
                val touch = ZoomTouchListener(iv.imageView, true)
                iv.touchArea.setOnTouchListener(touch)
                val dialog = Dialog(host.context, android.R.style.Theme_Material_NoActionBar_Fullscreen)
                val parentContext = host.controller.coroutineContext
                val scope = CoroutineScope(parentContext + Job(parentContext[Job]))
                iv.close.setOnClickListener { dialog.dismiss() }
                iv.share.setOnClickListener(CopyClickListener(iv.share, scope, shareAction, host))
                dialog.setContentView(imageRoot)
                dialog.setOnDismissListener(
                    ChatDialogDismissListener(scope, touch, iv, host, dialog),
                )
                host.dialog = dialog
                dialog.show()
                dialog.window?.let { imgWindow ->
                    imgWindow.navigationBarColor = 0xFF000000.toInt()
                    imgWindow.setLayout(-1, -1)
                }
                return
            }
        }
    }
    // This is reached for types that are neither PDF nor image, and for images that could not be
    // decoded.
    val shareUri = viewModel.chatAttachmentManager.createViewIntentUri(item, filePath)
    val ctx = context
    // The chooser appears only while a context is attached, the current screen is SUPPORT_CHAT and
    // the user is signed in.
    if (ctx != null &&
        viewModel.uiState.value.currentScreen() == AppScreen.SUPPORT_CHAT &&
        viewModel.uiState.value.signedIn
    ) {
        // This holder is passed to both the item listener and the dismiss listener, so they share
        // one state for this URI.
        val revoke = Ref.BooleanRef()
        val options = arrayOf(getString(R.string.action_view_attachment), getString(R.string.action_share_attachment))
        AlertDialog.Builder(ctx)
            .setTitle(item.name)
            .setItems(options, ChooserListener(this, shareUri, item, revoke, ctx))
            .setOnDismissListener(ChooserDismissListener(revoke, this, shareUri, 0))
            .show()
        return
    }
    // When no chooser is shown, the pending revoke for the URI created above is cancelled here.
    viewModel.chatAttachmentManager.cancelPendingRevoke(shareUri)
}

/**
 * The downloaded attachment's viewer (ResultDispatcher's task, ReceiverActionReference 16): hands
 * the file's download name to showAttachmentPreview for the chat panel it was tapped on.
 */
class AttachmentPreviewTask(
    private val fragment: BookingHostFragment,
    private val host: ChatPanel,
    private val item: SupportChatAttachment,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (String) -> Unit {
    override suspend fun invoke(filePath: String) = fragment.showAttachmentPreview(host, item, filePath)
}
