/*
 * A settings panel row's tap (SettingsBinder kinds 5, 6 and 7): the row's kind goes to the
 * panel's host, which does that row's work.
 */
package app.update

class SettingsAction(
    private val binder: SettingsBinder,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        (binder.host as SettingsActions).onRow(kind)
    }
}
