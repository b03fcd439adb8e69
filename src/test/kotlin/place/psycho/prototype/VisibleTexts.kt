package place.psycho.prototype

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The texts a user sees in [view], in layout order: hidden views and their children left out. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the shown text [label] in [root] once the server's answer has let it appear. */
fun tap(root: View, label: String) {
    fun find(view: View): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == label -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    var view: View? = null
    idleUntil { find(root).also { view = it } != null }
    // A tap on a text reaches the clickable view around it (a list row), as a finger's would; in a
    // dialog's list, the list picks the item.
    if (!pickInList(view!!)) generateSequence(view!!) { it.parent as? View }.first { it.isClickable }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** When [view] stands in a list (a dialog's items), the list picks its item, and true is returned. */
fun pickInList(view: View): Boolean {
    val (item, list) = generateSequence(view) { it.parent as? View }.zipWithNext()
        .firstOrNull { it.second is AdapterView<*> } ?: return false
    list as AdapterView<*>
    val position = list.getPositionForView(item)
    list.performItemClick(item, position, list.getItemIdAtPosition(position))
    return true
}

/** Lets the main looper and the server's answers run until [done] holds (at most [seconds]). */
fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
    repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
}

/** Signs in from More as a user does, with the code that the stand-in [server] sent by SMS. */
fun signIn(root: View, server: stubs.server.Server) {
    tap(root, "More")
    tap(root, "Sign in")
    root.requireViewById<android.widget.EditText>(R.id.inputField).setText("916 123-45-67")
    tap(root, "Send a code by SMS")
    val codes = server.state.codes
    idleUntil { "9161234567" in codes && visibleTexts(root).contains("Enter the code") }
    root.requireViewById<android.widget.EditText>(R.id.inputField).setText(codes.getValue("9161234567").code)
    idleUntil { visibleTexts(root).contains("Anna Sokolova") }
    // The realtime connection then opens, and its Connected reloads the profile (ActionCollector):
    // a profile load asked for while that one runs is dropped, so the tests go on once it is over.
    val activity = root.requireViewById<View>(MainActivity.FRAGMENT_CONTAINER_ID).context as MainActivity
    idleUntil { activity.viewModel.isConnected && !activity.viewModel.passportPresenter.state.value.busy }
}

/** From the home screen, picks [start] tomorrow in the Blue room's time sheet (its Book) and closes the sheet, the pick kept. */
fun pickTomorrowInTheBlueRoom(root: View, host: app.booking5.BookingHostFragment, start: String) {
    for (label in listOf("Home", "Places", "Centre on Garden Street", "Blue room", "Schedule", "Next day", "Book")) tap(root, label)
    idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    val sheet = ShadowDialog.getLatestDialog().window!!.decorView
    // The start times are offered once the sheet has the day's free times.
    idleUntil { tap(sheet, "Start"); ShadowPopupMenu.getLatestPopupMenu() != null }
    val starts = ShadowPopupMenu.getLatestPopupMenu().menu
    val item = (0 until starts.size()).map { starts.getItem(it) }.first { it.title.toString() == start }
    shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(item)
    idleUntil { host.viewModel.state.value.schedule.picked != null }
    tap(sheet, "Cancel")
}

/** MainActivity started, with its window's root view and the host fragment that shows its screens. */
fun startHost(): Pair<View, app.booking5.BookingHostFragment> {
    val activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
    return activity.window.decorView to activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as app.booking5.BookingHostFragment
}
