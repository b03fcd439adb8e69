/*
 * Row holder keeping messaging views; its root is their context as LinearLayout.
 */
package app.billing.list

import android.widget.LinearLayout
import app.booking3.MessagingViews

internal class HeaderRowHolder(val binding: MessagingViews) : RowHolder(binding.context as LinearLayout)
