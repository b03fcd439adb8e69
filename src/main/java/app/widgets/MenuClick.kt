/*
 * A side-menu item's click (PageBinder kind 3: 0 profile, 1 wallet, 2 invite, 3 invoices, 4
 * receipts) is the settings binder's menu item click.
 */
package app.widgets

typealias MenuClick = app.update.MenuItemClick
