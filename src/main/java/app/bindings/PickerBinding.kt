/*
 * A picker row of the ticket form: the row, its label and the chosen value.
 */
package app.bindings

import android.view.View
import android.widget.TextView

class PickerBinding(val root: View, val label: TextView, val value: TextView)
