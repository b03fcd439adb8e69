/*
 * Holder for the cancelled-bookings filter row; the tagged holder's value is the row's Switch,
 * which is also the holder's root.
 */
package app.booking6

import android.view.View
import app.messaging.TaggedHolder

class FilterHolder(val binding: TaggedHolder) : BindingViewHolder(binding.value as View)
