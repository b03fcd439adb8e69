/*
 * Copies a text to the clipboard under a label with the default options (not marked sensitive,
 * the default "copied" toast where the system shows no confirmation), as the way-in buttons call
 * it (ClipboardClickListener).
 */
package app.booking6

import android.content.Context
import kotlin.jvm.internal.copyToClipboard

fun Context.copyToClipboardDefault(label: String, value: String) = copyToClipboard(this, label, value, 0, 0x10)
