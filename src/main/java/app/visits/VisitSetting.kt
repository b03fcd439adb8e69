/*
 * The visit-alerts setting as the profile form shows it (ProfileFormBinder.applySetting): the
 * switch's checked state, whether the setting's extra row (cancel button, divider, zip label text)
 * is visible, and whether the switch is locked. VisitNotifier.getVisitNotificationState reports it
 * under the name CheckFailedException, in this order: on when the user opted in and notifications
 * are enabled; the extra row (the way to the system's notification settings) when they are
 * disabled though the user asked for them or could turn them on.
 */
package app.visits

data class VisitSetting(
    val isOn: Boolean,
    val isVisible: Boolean,
    val isLocked: Boolean = false,
)
