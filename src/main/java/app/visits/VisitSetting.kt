/*
 * The visit-alerts setting as the profile form shows it (ProfileFormBinder.applySetting): the
 * switch's checked state, whether the setting's extra row (cancel button, divider, zip label text)
 * is visible, and whether the switch is locked. Written from that caller, which builds it with
 * isVisible and isOn only.
 */
package app.visits

data class VisitSetting(
    val isVisible: Boolean,
    val isOn: Boolean,
    val isLocked: Boolean = false,
)
