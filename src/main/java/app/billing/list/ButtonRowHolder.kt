/*
 * Row holder keeping a screen binding, rooted at its LinearLayout root.
 */
package app.billing.list

import android.widget.LinearLayout
import app.ui.binding.ScreenBinding

internal class ButtonRowHolder(val binding: ScreenBinding) : RowHolder(binding.root as LinearLayout)
