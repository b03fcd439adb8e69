/*
 * A settings panel row's tap (SettingsBinder kinds 5, 6 and 7: the schedule hub, help and sign-out)
 * is the menu item click of that index.
 */
package app.update

typealias SettingsAction = MenuItemClick
