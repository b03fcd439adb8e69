/*
 * Holds one date-strip cell's binding and the adapter that binds it.
 */
package app.calendar

import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.HeaderBinding

class DayHeaderHolder(
    val owner: DayStripAdapter,
    val binding: HeaderBinding,
) : RecyclerView.ViewHolder(binding.root)
