/*
 * The start command: runs the app under Robolectric as a user would. It launches MainActivity, or
 * the activity class, link or intent named by -Dstart.target (with -Dstart.extras "key=value,..."),
 * then carries out the steps of the script file named by -Dstart.script, one a line:
 *   tap TEXT-OR-ID-NAME | type ID-NAME TEXT | type "LABEL" TEXT | scroll [ID-NAME] | back | wait
 * ({code} in a typed text is the last sign-in code the server sent; "LABEL" names the field under
 * that label; scroll moves the list named, else the first that can scroll down, by most of its height).
 * After the launch and after each step it prints the visible texts of the window on top (a dialog
 * over the activity, else a popup window, else the activity's), in order, and writes a PNG of it to -Dstart.out
 * (target/start by default). Before the launch it starts the stand-in server of stubs/server on a
 * free loopback port and points the app's server setting at it (the server's log, with sign-in
 * codes, goes to the same output). The screen is a phone's, 360 by 760 dp, where the schedule has
 * room for its grid. Not part of the test suite: the README's start command names it with -Dtest.
 */
package place.psycho.prototype

import android.app.Activity
import android.app.LocaleManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.cache.ServerSetting
import java.io.File
import java.util.Locale
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.Server

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h760dp")
class StartRun {
    private val out = File(System.getProperty("start.out") ?: "target/start").apply { mkdirs() }
    private var shot = 0
    private lateinit var activity: Activity
    private lateinit var controller: ActivityController<out Activity>

    companion object {
        private lateinit var server: Server

        /** Before the app is created, so that everything the app builds sees the setting. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = Server.start()
            System.setProperty(ServerSetting.PROPERTY, server.baseUrl)
            println("stand-in server on ${server.baseUrl}")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Test
    fun run() {
        activity = launch(System.getProperty("start.target") ?: "place.psycho.prototype.MainActivity")
        show("start")
        val script = System.getProperty("start.script")?.let { File(it).readLines() }.orEmpty()
        for (line in script.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val (verb, rest) = (line.split(" ", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "tap" -> if (!pickInPopup(rest)) find(rest)?.let { click(it) } ?: println("! nothing to tap: $rest")
                "type" -> {
                    // A field is named by its id, or by the label above it in quotes ("Last name").
                    val (name, text) = if (rest.startsWith("\"")) {
                        rest.substring(1).substringBefore("\"") to rest.substring(1).substringAfter("\"").trim()
                    } else {
                        (rest.split(" ", limit = 2) + "").let { it[0] to it[1] }
                    }
                    // {code}: the sign-in code the server sent last (the latest to expire).
                    val code = server.state.codes.values.maxByOrNull { it.expiresAt }?.code
                    val field = find(name) as? EditText ?: views(screen()).zipWithNext()
                        .firstOrNull { (label, next) -> label is TextView && label !is EditText && label.text.toString() == name && next is EditText }?.second as EditText?
                    field?.setText(text.replace("{code}", code.orEmpty())) ?: println("! no field: $name")
                }
                "scroll" -> ((if (rest.isEmpty()) null else find(rest)) ?: views(screen()).firstOrNull { it.isShown && it.canScrollVertically(1) })
                    ?.let { if (it is androidx.recyclerview.widget.RecyclerView) it.scrollToPosition(it.adapter!!.itemCount - 1) else it.scrollBy(0, it.height * 3 / 4) }
                    ?: println("! nothing to scroll: $rest")
                // Back closes a dialog on top first (a story playing by itself), else a popup window, as on a device.
                "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed()
                    ?: shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.dismiss() ?: activity.onBackPressed()
                "wait" -> Unit
                // A press held for a second and a half (a door's button opens on a long press).
                "hold" -> find(rest)?.let { v ->
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1500, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0))
                } ?: println("! nothing to hold: $rest")
                else -> println("! unknown step: $line")
            }
            idle()
            activity = current()
            applyLanguage()
            show(line)
        }
    }

    private fun launch(target: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = if (target.contains(":")) {
            Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(app.packageName)
        } else {
            Intent(app, Class.forName(target))
        }
        System.getProperty("start.extras")?.split(",")?.filter { "=" in it }?.forEach {
            val (key, value) = it.split("=", limit = 2)
            when (value) {
                "true", "false" -> intent.putExtra(key, value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        val component = intent.component
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?.let { android.content.ComponentName(it.packageName, it.name) }
            ?: error("no activity handles $target")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        controller = Robolectric.buildActivity(type, intent.setComponent(component)).setup()
        idle()
        return controller.get()
    }

    /** The activity on top: the one the last step started, if any, else the current one. */
    private fun current(): Activity {
        val next = shadowOf(activity).nextStartedActivity ?: return activity
        val type = next.component?.className?.let { Class.forName(it) } ?: return activity
        println("> started ${type.name}")
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(type as Class<out Activity>, next).setup()
        return controller.get().also { idle() }
    }

    /**
     * What Android does once the app's language is set (LocaleManager, as the language choice
     * sets it): the activity starts again in that language.
     */
    private fun applyLanguage() {
        val language = activity.getSystemService(LocaleManager::class.java)!!.applicationLocales.get(0)?.language
            ?: Locale.getDefault().language
        if (language == activity.resources.configuration.locales.get(0).language) return
        RuntimeEnvironment.setQualifiers(language)
        activity = controller.recreate().get().also { idle() }
        println("> restarted in $language")
    }

    /** Runs the main looper and gives background work a moment, until both are quiet. */
    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The window on top: a dialog or sheet that shows over the activity, else a popup window, else the activity's. */
    private fun screen(): View =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            ?: shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView ?: activity.window.decorView

    private fun find(key: String): View? {
        val root = screen()
        val id = activity.resources.getIdentifier(key, "id", activity.packageName)
            .takeIf { it != 0 } ?: activity.resources.getIdentifier(key, "id", "android")
        if (id != 0) root.findViewById<View>(id)?.let { return it }
        return views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == key }
    }

    /** A tap on [view]: a list's item is picked in its list, else the clickable view around it takes it. */
    private fun click(view: View) {
        if (pickInList(view)) return
        var v: View = view
        while (!v.isClickable && v.parent is View) v = v.parent as View
        (if (v.isClickable) v else view).performClick()
    }

    /** The popup menu showing (a sheet's list of times): its items' titles, and a tap on one of them. */
    private fun popup() = ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }

    private fun popupTitles(): List<String> = popup()?.menu?.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }.orEmpty()

    private fun pickInPopup(title: String): Boolean {
        val popup = popup() ?: return false
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.firstOrNull { it.title.toString() == title } ?: return false
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        popup.dismiss()
        return true
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } }
            ?: emptyList())

    private fun show(step: String) {
        val root = screen()
        println("== $step (${activity.javaClass.simpleName}${if (activity.isFinishing) ", finished" else ""})")
        views(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }
            .forEach { println("  " + (it as TextView).text.toString().replace("\n", " / ")) }
        popupTitles().takeIf { it.isNotEmpty() }?.let { println("  (menu) " + it.joinToString(" | ")) }
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(out, "%02d.png".format(shot++))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  [${file.path}]")
    }
}
