/*
 * Drives the support chat's attachments through MainActivity in Robolectric against the server
 * rule's state. PickedFiles serves a document's type, display name, size and bytes from a shared
 * map, and each test registers it under the files.example authority. The file and refusal tests go
 * through openChatAndPick: it signs in, opens the chat, picks File from the attach menu and
 * answers the started pick with a content URI whose last segment is the map's key. The photo test
 * takes the same steps through the Photo row. Each test then checks what the server stored, what
 * the thread and composer show, and which viewer or error dialog follows.
 */
package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A document app's files as Android hands a picked one over: its type, its name and its bytes. */
class PickedFiles : android.content.ContentProvider() {
    /**
     * Keyed by a URI's last path segment, each value being the MIME type and the bytes. It sits in
     * the companion, so every provider instance and every test share it, and an entry stays until
     * a test overwrites it.
     */
    companion object { val files = mutableMapOf<String, Pair<String, ByteArray>>() }
    override fun onCreate() = true
    /**
     * A name missing from files gives a null type.
     */
    override fun getType(uri: android.net.Uri) = files[uri.lastPathSegment]?.first
    /**
     * One row of display name and size, e.g. plan.pdf with its bytes' length; an unknown name
     * gives an empty cursor. Projection, selection, arguments and order are ignored.
     */
    override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        android.database.MatrixCursor(arrayOf(android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE))
            .apply { files[uri.lastPathSegment]?.let { addRow(arrayOf(uri.lastPathSegment, it.second.size)) } }
    /**
     * Each call writes the bytes into a new temporary file and returns a read-only descriptor on
     * it. getValue throws NoSuchElementException for a name not in files, and the !! throws for a
     * URI with no path.
     */
    override fun openFile(uri: android.net.Uri, mode: String): android.os.ParcelFileDescriptor {
        val file = java.io.File.createTempFile("picked", null).apply { writeBytes(files.getValue(uri.lastPathSegment!!).second) }
        return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY)
    }
    /**
     * Read-only: an insert returns no URI, and delete and update report zero rows.
     */
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) = null
    override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/**
 * The support chat's attachments as a signed-in user sends and opens them: a picked document and a
 * gallery photo go with a message and show in the thread, a tap opens the PDF or image viewer; a
 * file of a kind the chat refuses is not attached.
 */
@RunWith(AppTestRunner::class)
class SupportAttachmentsTest {
    /**
     * One rule for the class, so all its tests share one server and its state; the refusal test
     * counts messages before it acts for that reason.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /**
     * Returns once the pick result has been delivered, without waiting for the attachment to show,
     * so callers wait for their own condition.
     */
    private fun openChatAndPick(name: String): Pair<MainActivity, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Support chat")
        // The Web chat row showing means the chat screen is up before its views are looked up.
        idleUntil { visibleTexts(root).contains("Web chat") }
        // This trailing view is the attach button; its click opens the popup menu used next.
        root.requireViewById<View>(R.id.list_layout_trailing_view).performClick()
        // The attach button's menu (ChatMenuClickListener): its first item, File, picks a file.
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(0, 0)
        // The pick the menu item started; its own intent is passed back so the result answers that
        // request.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.parse("content://files.example/$name")))
        return activity to root
    }

    @Test
    fun aFilePickedInTheChatIsSentAsItsAttachment() {
        val state = serverRule.server.state
        Robolectric.setupContentProvider(PickedFiles::class.java, "files.example")
        // The bytes after the header are negative, above 0x7F when unsigned, so the byte-for-byte
        // check also covers bytes outside ASCII.
        val bytes = "%PDF-1.4 plan ".toByteArray() + byteArrayOf(-5, -1, -2)
        PickedFiles.files["plan.pdf"] = "application/pdf" to bytes
        val (_, root) = openChatAndPick("plan.pdf")
        // The file's name in the composer shows the pick was read and attached.
        idleUntil { visibleTexts(root).contains("plan.pdf") }
        root.requireViewById<android.widget.EditText>(R.id.list_layout_search_field).setText("The plan")
        root.requireViewById<View>(R.id.chat_send).performClick()
        val composer = root.requireViewById<android.view.ViewGroup>(R.id.chat_attachments)
        // Twenty seconds rather than the default ten; all three conditions are awaited together so
        // the asserts below see a settled screen.
        idleUntil(20) { state.chat.lastOrNull()?.text == "The plan" && composer.childCount == 0 && visibleTexts(root).containsAll(listOf("The plan", "plan.pdf")) }
        // single() fails if the message carries no file or more than one.
        val file = state.chat.last().files.single()
        assertEquals("plan.pdf" to "application/pdf", file.name to file.mimeType)
        assertTrue(bytes.contentEquals(file.bytes))
        // The thread shows the message with its file; the composer has no attachment left.
        assertEquals(0, composer.childCount)
        assertTrue(visibleTexts(root).containsAll(listOf("The plan", "plan.pdf")))
        // A tap on the file downloads it and opens the PDF viewer with its name. The pages' renderer
        // (a service around the native PdfRenderer) can't run here: the viewer offers to open the
        // file elsewhere, as it does when a page doesn't render.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // bindService for the renderer's component then fails, which brings the viewer to its
        // open-elsewhere state.
        shadowOf(app).declareComponentUnbindable(
            android.content.ComponentName(app, place.psycho.prototype.frameworks.ui.support.ChatPdfRendererService::class.java))
        tap(root, "plan.pdf")
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val viewer = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        // The header drops the extension: plan.pdf is shown as plan.
        assertEquals("plan", viewer.window!!.decorView.requireViewById<android.widget.TextView>(R.id.pdf_header).text.toString())
        idleUntil { viewer.window!!.decorView.requireViewById<View>(R.id.chat_pdf_open_externally).isShown }
        assertTrue(viewer.window!!.decorView.requireViewById<View>(R.id.chat_pdf_open_externally).isShown)
    }

    @Test
    fun aPhotoSentInTheChatOpensInTheImageViewer() {
        val state = serverRule.server.state
        Robolectric.setupContentProvider(PickedFiles::class.java, "files.example")
        // A real 40 by 30 PNG, at quality 100, that the image viewer can decode back to its size.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        PickedFiles.files["room.png"] = "image/png" to png
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Support chat")
        idleUntil { visibleTexts(root).contains("Web chat") }
        // The Photo row starts the gallery pick itself, with no attach menu in between.
        tap(root, "Photo")
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.parse("content://files.example/room.png")))
        // The composer lists the photo as photo.jpg, although the provider names it room.png.
        idleUntil { visibleTexts(root).contains("photo.jpg") }
        root.requireViewById<android.widget.EditText>(R.id.list_layout_search_field).setText("The room")
        root.requireViewById<View>(R.id.chat_send).performClick()
        val composer = root.requireViewById<android.view.ViewGroup>(R.id.chat_attachments)
        idleUntil(20) { state.chat.lastOrNull()?.text == "The room" && composer.childCount == 0 && visibleTexts(root).containsAll(listOf("The room", "photo.jpg")) }
        // The stored bytes must equal the PNG exactly, despite the jpg name.
        assertTrue(png.contentEquals(state.chat.last().files.single().bytes))
        tap(root, "photo.jpg")
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val viewer = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals("photo.jpg", viewer.window!!.decorView.requireViewById<android.widget.TextView>(R.id.chat_image_header).text.toString())
        val image = viewer.window!!.decorView.requireViewById<android.widget.ImageView>(R.id.chat_image).drawable as android.graphics.drawable.BitmapDrawable
        // The viewer's bitmap keeps the sent image's 40 by 30 size.
        assertEquals(40 to 30, image.bitmap.width to image.bitmap.height)
    }

    @Test
    fun aFileOfAKindTheChatRefusesIsNotAttached() {
        val state = serverRule.server.state
        Robolectric.setupContentProvider(PickedFiles::class.java, "files.example")
        // The type the provider reports for this name, which the chat refuses.
        PickedFiles.files["tool.exe"] = "application/octet-stream" to byteArrayOf(77, 90, 0, 1)
        // Taken before the pick, since the shared server may hold messages from the other tests.
        val count = state.chat.size
        val (_, root) = openChatAndPick("tool.exe")
        idleUntil { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("Couldn't attach the file"))
        // The refused file leaves no row in the composer.
        assertEquals(0, root.requireViewById<android.view.ViewGroup>(R.id.chat_attachments).childCount)
        // Nothing was sent: the chat has as many messages as before the pick.
        assertEquals(count, state.chat.size)
    }
}
