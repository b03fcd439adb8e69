/*
 * Two views side by side that the binders address as start and end: the ticket kind switch's two
 * buttons, the chat rating row's button and progress.
 */
package app.kinds

import android.view.View

class KindSwitchBinding(val root: View, val startView: View, val endView: View)
