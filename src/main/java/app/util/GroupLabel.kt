/*
 * Gives a group of controls (MetroMapView's RadioGroup of two options) the label a screen reader
 * announces for the group. Written from that caller.
 */
package app.util

import android.view.View

fun View.setGroupLabel(label: CharSequence) {
    contentDescription = label
}
