/*
 * A wallet card row with its note and number views, as the card's click handlers get it.
 */
package app.keys

import android.view.View
import android.widget.TextView

class ItemHandle(val row: View, val note: TextView, val number: TextView)
