/*
 * The map card under the price groups of a place's details; the price section moves it by its
 * root's top margin.
 */
package app.databinding

import android.widget.FrameLayout

class MapCardBinding(@JvmField val root: FrameLayout)
