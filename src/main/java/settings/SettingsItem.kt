/*
 * A setting as ResumeContinuation saves it: the on/off value of one key in the preferences that
 * hold it (SaveSettingsTask writes it there), with the state MainActivity publishes once it is
 * saved (toState) and the notifier that tells the activity's listeners a setting changed.
 */
package settings

import android.content.SharedPreferences

class SettingsItem(val preferences: SharedPreferences, val key: String, val enabled: Boolean) {
    /** What MainActivity.settingsState() holds after this item is saved. */
    fun toState(): SettingsItemState = SettingsItemState(key, enabled)
}

/** The last saved setting: its key and value. */
data class SettingsItemState(val key: String, val enabled: Boolean)

/** Calls each listener added with [addListener] when a setting has been saved. */
class SettingsEventNotifier {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun notifyChanged() {
        for (listener in listeners) listener()
    }
}
