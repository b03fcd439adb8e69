/*
 * Packs many small zero-argument actions into one callable. A type tag chooses what to do with the
 * single stored value. Most tags make a UI or service call on that value and yield Unit. Others
 * return an object, a flag or a list.
 */
package app.sequence

import android.content.Context
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.HttpUrl.Builder as HttpUrlBuilder
import app.booking5.AppViewModel
import app.booking5.CategoryClickHandler
import app.booking6.MetroDialogFragment
import app.calendar.DayViewHolder
import app.catalog.Category
import app.bookings.dto.CopyBookingService
import app.metrics.MetricsHolder
import app.network.isConnected
import app.release.ReleaseChecker
import app.ui2.BookingSlot
import app.ui2.BookingSlotBinding
import app.ui2.DisplayMode
import app.ui2.FilterPanel
import app.ui2.SelectionDialog
import app.update.VenueBinding
import io.appmetrica.analytics.impl.jp
import place.psycho.prototype.MainActivity
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.serialization.internal.ObjectSerializer

class ActionHolder<out T>(private val type: Int, private val value: Any?) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        val result: Any? = when (type) {
            // Tag 0 returns the stored value unchanged, acting as a constant supplier.
            0 -> value
            1 -> {
                val activity = value as MainActivity
                activity.reloadData()
                activity.renderState()
                Unit
            }
            2 -> {
                (value as java.io.Closeable?)?.close()
                Unit
            }
            3 -> {
                ((value as VenueBinding).scrollView as ScrollView).smoothScrollTo(0, 0)
                Unit
            }
            4 -> {
                (value as AppViewModel).paymentManager().setActive(false)
                Unit
            }
            5 -> {
                (value as CategoryClickHandler).invoke(Category.EQUIPMENT)
                Unit
            }
            6 -> {
                val fragment = value as MetroDialogFragment
                // The month comes from the fragment's arguments under the key "month";
                // requireArguments throws if no arguments were set.
                fragment.viewModel.selectMonth(fragment.requireArguments().getLong("month"))
                Unit
            }
            7 -> {
                (value as SelectionDialog).setMode(DisplayMode.LIST)
                Unit
            }
            8 -> {
                val slot = value as BookingSlot
                val place = slot.details.place
                val actions = slot.actions
                // Returns a binding built from the slot's place and callbacks instead of Unit.
                BookingSlotBinding(place, actions.onSelect, actions.onCategoryClick, actions.onOpen)
            }
            9 -> {
                (value as FilterPanel).layoutManager.scrollToPositionWithOffset(0, 0)
                Unit
            }
            // The descriptor of the Unit object's serializer: named for the object, kind OBJECT,
            // no element descriptors (the library's ObjectSerializer builds it so, lazily).
            10 -> (value as ObjectSerializer<*>).descriptor
            // Yields true while the shared reference holds a non-null element.
            11 -> (value as Ref.ObjectRef<*>).element != null
            12 -> {
                val view = value as RecyclerView
                val labels = ArrayList<TextView>()
                for (index in 0 until view.childCount) {
                    // Each child's holder is cast to the schedule grid's DayViewHolder, so any other
                    // type throws ClassCastException.
                    val holder = view.getChildViewHolder(view.getChildAt(index)) as DayViewHolder
                    // Only labels that accessibility services should announce
                    labels.addAll(holder.dayViews.values.filter {
                        it.importantForAccessibility == View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    })
                }
                labels
            }
            // ExifInterface reads metadata from the file's path, and any IOException it raises is
            // not caught here.
            13 -> ExifInterface((value as File).path)
            14 -> {
                try {
                    (value as () -> Any?).invoke()
                } catch (e: IOException) {
                }
                Unit
            }
            15 -> {
                try {
                    (value as CopyBookingService).copies.pruneExpired(System.currentTimeMillis())
                } catch (e: IOException) {
                    null
                }
            }
            16 -> {
                val builder = HttpUrlBuilder()
                builder.parse(null, app.cache.ServerSetting.resolve("https://updates.example/static/apk/latest.json"))
                val url = builder.build()
                ReleaseChecker(url, (value as Context).packageName)
            }
            17 -> {
                val manager = value as ConnectivityManager?
                manager != null && isConnected(manager)
            }
            else -> (value as MetricsHolder).reporter.submit(jp(9))
        }
        // The cast is unchecked, so a T that does not match the branch's result fails later, where
        // the result is used.
        return result as T
    }
}
