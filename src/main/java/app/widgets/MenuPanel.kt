/*
 * The side menu and info page panel that PageBinder kinds 3 and 16 fill is the settings binder:
 * its second constructor builds the More tab's panel, and its info-page constructor the info page.
 */
package app.widgets

typealias MenuPanel = app.update.SettingsBinder
