/* An open booking details page: its views, whose scroll view ActionDispatcher 8 scrolls back to the top. */
package bookingdetails

import android.view.View
import android.widget.ScrollView

class BookingDetailsPage(@JvmField val binding: Binding) {
    class Binding(@JvmField val root: View, @JvmField val scrollView: ScrollView)
}
