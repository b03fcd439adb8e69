/*
 * Renders a receipt Picture into a one-page PDF in the cache directory, then passes the file to
 * l_2.b0. If that returns false, a dialog offers an open-PDF choice. Directory cleanup, drawing
 * and file writing run on Dispatchers.IO, and the result comes back as a nullable File. A null
 * picture, an empty snapshot, an oversized page or a write failure all yield null, which leads to
 * showConfirmDialog. Whatever the outcome, including exceptions and cancellation, the finally
 * block re-enables deleteButton.
 */
package app.billing.list

import place.psycho.prototype.R

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Picture
import android.graphics.pdf.PdfDocument
import app.booking5.ChoiceClickListener
import app.update.SettingsBinder
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.l_2
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val PAGE_WIDTH = 595
private const val PDF_MARGIN = 18
/**
 * Pages taller than this are refused, so a very tall snapshot produces no PDF rather than an
 * oversized page.
 */
private const val MAX_PDF_HEIGHT = 14400

internal class ReceiptExportTask(
    private val host: SettingsBinder,
    private val picture: Picture?,
) {
    // Renders the receipt snapshot into a single-page PDF and offers it for sharing.
    suspend fun export() {
        try {
            val pdf = picture?.let { p ->
                withContext(Dispatchers.IO) {
                    val context = host.context
                    val dir = File(context.cacheDir, "receipt-exports").takeIf {
                        // takeIf ends the block with null when the snapshot has no area or the
                        // directory can neither be found nor created.
                        p.width > 0 && p.height > 0 && (it.isDirectory || it.mkdirs())
                    } ?: return@withContext null
                    // Drop exports older than one day.
                    val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000
                    // Cleanup runs on every export and removes files older than 24 hours. A null
                    // listFiles result is tolerated.
                    dir.listFiles()?.filter { it.lastModified() < cutoff }?.forEach { it.delete() }
                    // Scale the snapshot to the page width minus the margins on both sides.
                    val contentWidth = PAGE_WIDTH - 2 * PDF_MARGIN
                    val scale = contentWidth.toFloat() / p.width
                    // Example: a 1118×3000 snapshot gets scale 559/1118 = 0.5, so the page height
                    // is 1500 + 36 = 1536.
                    val pageHeight = ceil(p.height * scale).toInt() + 2 * PDF_MARGIN
                    // A height above MAX_PDF_HEIGHT aborts before any file is created.
                    if (pageHeight !in 1..MAX_PDF_HEIGHT) return@withContext null
                    var result: File? = null
                    try {
                        // result is assigned right after creation so that either catch can delete
                        // a half-written file.
                        val file = File.createTempFile("Shop-receipt-", ".pdf", dir)
                        result = file
                        PdfDocument().apply {
                            try {
                                val page = startPage(
                                    PdfDocument.PageInfo.Builder(PAGE_WIDTH, pageHeight, 1).create()
                                )
                                try {
                                    page.canvas.drawColor(Color.WHITE)
                                    // The margin is applied before scaling, so it stays in page
                                    // units and is not shrunk by scale.
                                    page.canvas.translate(PDF_MARGIN.toFloat(), PDF_MARGIN.toFloat())
                                    page.canvas.scale(scale, scale)
                                    p.draw(page.canvas)
                                } finally {
                                    // finishPage must run before writeTo. The outer finally closes
                                    // the document even if drawing or writing throws.
                                    finishPage(page)
                                }
                                file.outputStream().use { writeTo(it) }
                            } finally {
                                close()
                            }
                        }
                        file
                    } catch (e: IOException) {
                        result?.delete()
                        null
                    } catch (e: IllegalStateException) {
                        result?.delete()
                        null
                    }
                }
            }
            // A null result covers a missing picture as well as any rejected or failed export.
            if (pdf == null) {
                host.showConfirmDialog()
            } else if (!l_2.b0(host.context, pdf)) {
                AlertDialog.Builder(host.context)
                    .setTitle(R.string.receipt_no_pdf_viewer_title)
                    .setMessage(R.string.receipt_no_share_target_message)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.receipt_open_pdf, ChoiceClickListener(host, 2, pdf))
                    .show()
            }
        } finally {
            host.deleteButton.isEnabled = true
        }
    }
}
