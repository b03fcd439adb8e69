/*
 * The side menu's signed-in header views that later binds update is the first commit's
 * AccountRows: the name/phone column, and the profile, wallet and invoices rows. The menu builds
 * its rows as ViewSlots (SettingsBinder.addRow); each goes into AccountRows as an icon row
 * (MessagingViews kind 3: root, icon, badge, title, value).
 */
package app.widgets

import android.widget.LinearLayout
import android.widget.TextView
import app.booking3.MessagingViews
import app.kinds.ViewSlots
import app.update.AccountRows

typealias ProfileHeader = AccountRows

fun ProfileHeader(
    column: LinearLayout,
    name: TextView,
    phone: TextView,
    profileItem: ViewSlots,
    balanceItem: ViewSlots,
    messagesItem: ViewSlots,
): ProfileHeader = AccountRows(column, name, phone, iconRow(profileItem), iconRow(balanceItem), iconRow(messagesItem))

private fun iconRow(row: ViewSlots) = MessagingViews(row.root, row.extra, row.badge, row.title, row.value, 3)
