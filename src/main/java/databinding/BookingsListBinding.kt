/* The bookings list screen's views: its root and the list of bookings (ActionDispatcher 8 scrolls it to the top). */
package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BookingsListBinding(@JvmField val root: View, @JvmField val bookingsList: RecyclerView)
