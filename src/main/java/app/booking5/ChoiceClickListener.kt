/*
 * Handles a click on a list dialog item for many different dialogs, choosing the branch by kind
 * and casting the two captured values to what that branch needs. Most branches use which to index
 * a captured list and find the chosen entry. The result then goes to a callback, a system service
 * or a navigation action. Some branches dismiss the dialog themselves, while others leave it open.
 */
package app.booking5

import android.app.Activity
import android.app.LocaleManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking3.ChoiceItem
import app.booking3.Month
import app.booking4.RepeatChoice
import app.booking4.RepeatUnit
import app.booking6.ScheduleAdapter
import app.update.SettingsBinder
import n.FileUriProvider
import app.update.LanguageChoice
import app.dialogs.PickerDialog
import app.fields.TimeDropdownField
import app.booking3.MessagingViews
import app.picker.PickerItem
import app.booking6.MapLauncher
import tickets.OptionItem as TimeOption
import androidx.recyclerview.widget.RecyclerView
import place.psycho.prototype.R
import java.io.File

/** Click handler shared by several choice dialogs; [kind] selects the dialog being handled. */
class ChoiceClickListener(
    val first: Any?,
    val kind: Int,
    val second: Any?,
) : DialogInterface.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                val choice = (second as List<*>)[which] as LanguageChoice
                val activity = first as Activity
                val sdk = Build.VERSION.SDK_INT
                // The current language is read from the same place it is written below, so
                // choosing the active language only dismisses the dialog.
                val current: LanguageChoice
                if (sdk >= 33) {
                    val applicationLocales = activity.getSystemService(LocaleManager::class.java)?.applicationLocales
                    val tag = if (applicationLocales != null && !applicationLocales.isEmpty()) {
                        // Only the first application locale counts, and only its language part.
                        applicationLocales.get(0).language
                    } else {
                        null
                    }
                    current = LanguageChoice.fromTag(tag)
                } else {
                    val stored = activity.getSharedPreferences("interface.language", Context.MODE_PRIVATE)
                        .getString("choice", null)
                    current = LanguageChoice.fromTag(stored)
                }
                if (choice != current) {
                    val language = choice.language
                    if (sdk >= 33) {
                        // Android 13+ keeps the per-app locale itself.
                        activity.getSystemService(LocaleManager::class.java)
                            ?.setApplicationLocales(LocaleList.forLanguageTags(language?.code ?: ""))
                    } else {
                        activity.getSharedPreferences("interface.language", Context.MODE_PRIVATE).edit()
                            .putString("choice", language?.code).apply()
                        // Before Android 13 the saved choice takes effect only after the activity
                        // is recreated.
                        activity.recreate()
                    }
                }
            }
            // The picked item's value goes to the dialog's onPick callback, and which is not used.
            1 -> {
                ((first as PickerDialog).onPick as (Any?) -> Any?).invoke((second as PickerItem).value)
            }
            2 -> {
                // The receipt export's "open PDF" button (ReceiptExportTask): the PDF goes to a
                // viewer; when none opens it, the export's dialog is shown again.
                val host = first as SettingsBinder
                val context = host.context
                val uri = FileUriProvider.forAuthority(context, context.packageName + ".receipt-files").uriForFile(second as File)
                val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (!host.launcher.startSafely(intent)) {
                    host.showConfirmDialog()
                }
            }
            3 -> {
                val key = (((first as ArrayList<*>)[which] as Pair<*, *>).second as Month).id
                val views = second as RecyclerView
                val items = (views.adapter as ScheduleAdapter).currentList
                // The header is found by key rather than position, because the adapter's list also
                // holds rows that are not headers.
                val index = items.indexOfFirst { it is Month && it.id == key }
                // If no header has that key, nothing scrolls; otherwise the header is placed at
                // the top with zero offset.
                if (index >= 0) {
                    (views.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
                }
            }
            4 -> {
                val value = ((second as ArrayList<*>)[which] as ChoiceItem).value
                (first as (Any?) -> Any?).invoke(value)
                dialog.dismiss()
            }
            5 -> {
                val launcher = first as MapLauncher
                val context = launcher.context
                val string = context.getString(R.string.wifi_password_copied)
                kotlin.jvm.internal.l_2.r(context, string, second as String, 0, 24)
                // When launch reports false, a short toast is shown instead.
                if (!launcher.startSafely(Intent("android.settings.WIFI_SETTINGS"))) {
                    Toast.makeText(launcher.context, R.string.no_wifi_settings, Toast.LENGTH_SHORT).show()
                }
            }
            6 -> {
                val context = second as Context
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(((first as List<*>)[which] as Pair<*, *>).second as String),
                )
                // A link that no activity can handle ends in a short toast rather than a crash.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, 2131690339, Toast.LENGTH_SHORT).show()
                }
            }
            7 -> {
                // The repeat rule's views (MessagingViews kind 17): the units listed and the
                // rule's change callback.
                val options = first as MessagingViews
                val onChange = options.state as (RepeatChoice) -> Any?
                val unit = (options.secondary as List<*>)[which] as RepeatUnit
                // The current RepeatChoice is copied with the chosen unit as its first property,
                // and the copy goes to onChange before the dialog is dismissed.
                onChange((second as RepeatChoice).copy(unit))
                dialog.dismiss()
            }
            8 -> {
                // The selected time value goes to the callback, and this branch does not dismiss
                // the dialog.
                val value = ((second as List<*>)[which] as TimeOption).id
                (first as (Any?) -> Any?).invoke(value)
            }
            else -> {
                val list = first as List<TimeOption>
                // For example, with three options, which 0 to 2 selects list[which], while which 3
                // stores the list on the field and calls onMore.
                val size = list.size
                val field = second as TimeDropdownField
                // Positions past the listed options open the full option list instead.
                if (which < size) {
                    (field.onSelect as (Any?) -> Any?).invoke(list[which].id)
                } else {
                    field.options = list
                    (field.onMore as () -> Any?).invoke()
                }
            }
        }
    }
}
