/*
 * Handles a pick in the map chooser dialog: an index inside places opens that entry's URL through
 * the launcher, and the one extra index past them hands its label and the address to l_2.r
 * instead.
 */
package app.booking6

import android.content.DialogInterface
import app.navigation.AppInfo

internal class MapChoiceListener(
  val places: List<AppInfo>,
  val launcher: MapLauncher,
  val labels: ArrayList<String>,
  val address: String,
) : DialogInterface.OnClickListener {
  override fun onClick(
    dialog: DialogInterface,
    i: Int,
  ) {
    val choice = places.getOrNull(i)
    if (choice == null) {
      // The extra last entry copies the address
      kotlin.jvm.internal.l_2.r(launcher.context, labels[i], address, 0, 16)
    } else {
      launcher.openUrl(choice.url)
    }
  }
}
