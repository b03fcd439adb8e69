/*
 * Groups stateless helpers: lookups from int codes to matcher names, token names and selector
 * operators, a reader for the jsoup.queryMode system property, small view, hash, date, string and
 * BigDecimal helpers, and a family of compare-and-set loops over AtomicReferenceFieldUpdater. The
 * helpers share no state and work only on their arguments, apart from the system property and the
 * default locale. All the CAS helpers follow one pattern: try to swap an expected value for a new
 * one, and stop as soon as another thread has stored something else, so racing callers never
 * overwrite each other's transition.
 */
package app.common

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.booking5.DateFormatter
import app.layout.ViewAttacher
import app.update.ViewUtils
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Locale
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

object AppUtils {

    /**
     * Maps matcher codes 1 to 7 to names; operatorSymbol turns the same codes into operators. Any
     * other code yields the four-letter text "null", not a null reference.
     */
    fun matchTypeName(value: Int): String = when (value) {
        1 -> "Equals"
        2 -> "NotEquals"
        3 -> "StartsWith"
        4 -> "EndsWith"
        5 -> "Contains"
        6 -> "ContainsToken"
        7 -> "DashMatch"
        else -> "null"
    }

    /**
     * Maps token codes 1 to 7 to names; unknown codes give the text "null", so callers always
     * receive a non-null String.
     */
    fun tokenTypeName(value: Int): String = when (value) {
        1 -> "Doctype"
        2 -> "StartTag"
        3 -> "EndTag"
        4 -> "Comment"
        5 -> "Character"
        6 -> "XmlDecl"
        7 -> "EOF"
        else -> "null"
    }

    /**
     * Returns the code of the mode whose name matches the property, ignoring case, and uses
     * "legacy" when the property is unset. For example, "WEB" matches code 2.
     */
    fun readQueryMode(): Int {
        val raw = System.getProperty("jsoup.queryMode", "legacy")
        for (mode in 1..3) {
            val name = when (mode) {
                1 -> "Legacy"
                2 -> "Web"
                3 -> "Check"
                else -> throw NullPointerException()
            }
            if (name.equals(raw, ignoreCase = true)) {
                return mode
            }
        }
        // Reached only when no name matches, for example with "strict", so a misspelt property
        // raises an error instead of quietly using a default.
        throw IllegalArgumentException("Invalid jsoup.queryMode: $raw; expected legacy, web, or check")
    }

    /**
     * Gives the selector operator for a matcher code: 1 is "=", 4 is "$=" and 7 is "|=". Codes
     * outside 1 to 7 throw instead of returning a placeholder.
     */
    fun operatorSymbol(op: Int): String = when (op) {
        1 -> "="
        2 -> "!="
        3 -> "^="
        4 -> "$="
        5 -> "*="
        6 -> "~="
        7 -> "|="
        else -> throw NullPointerException()
    }

    /**
     * Converts fallbackDp to pixels with the button's context, so the result follows that
     * context's display density.
     */
    fun dimenFromButton(button: Button, unit: String, fallbackDp: Int): Int {
        return ViewUtils.dpToPx(button.context, fallbackDp)
    }

    /**
     * Same conversion as dimenFromButton, using the text view's context.
     */
    fun dimenFromTextView(textView: TextView, unit: String, fallbackDp: Int): Int {
        return ViewUtils.dpToPx(textView.context, fallbackDp)
    }

    /**
     * Adds value to the list's content-based hash, then multiplies; Int arithmetic wraps on
     * overflow. For example, a hash of 10, value 3 and multiplier 31 give 403.
     */
    fun hashCombine(collections: ArrayList<*>, value: Int, multiplier: Int): Int {
        return (collections.hashCode() + value) * multiplier
    }

    /**
     * Formats in the locale the caller passes; RoomDayPickerFragment reads the default locale on
     * each call, so a locale change between calls shows up in later output.
     */
    fun formatLocalDate(timestamp: Long, locale: Locale, pattern: String): String {
        return DateFormatter.formatTimestamp(timestamp, pattern, locale)
    }

    /**
     * Mutates sb and returns all of its content. With sb holding "a=", value true and tail ")",
     * the result is "a=true)".
     */
    @JvmStatic
    fun appendFlagAndBuild(tail: String, sb: StringBuilder, value: Boolean): String {
        sb.append(value)
        sb.append(tail)
        return sb.toString()
    }

    /**
     * Any zero, such as 0.000, comes back as 0 with scale 0. Other values lose trailing zeros:
     * 1.500 becomes 1.5 and 100 becomes 1E+2.
     */
    fun stripTrailingZeros(value: BigDecimal): BigDecimal {
        return if (value.signum() == 0) {
            BigDecimal(BigInteger.ZERO, 0)
        } else {
            value.stripTrailingZeros()
        }
    }

    /** The app's typefaces, which a screen's views are decorated with (applyTo), for [view]'s app. */
    fun decoratorFor(view: android.view.View): app.booking5.AppTypefaces = app.coroutine.AppUtils.getAppComponent(view)

    fun addViewTo(tag: LinearLayout, key: String, container: LinearLayout, marker: LinearLayout) {
        ViewAttacher.from(container).attach(marker)
    }

    /**
     * Always throws, whatever value is passed.
     */
    fun throwClassCast(value: Any?) {
        throw ClassCastException()
    }

    // The helpers below retry compareAndSet for as long as the field still holds the expected value.

    fun casHandler(updater: AtomicReferenceFieldUpdater<Any, Any?>, cell: Any, handler: Any) {
        // Stores handler only while the cell is still empty. If another thread set any value
        // first, the loop ends and the call returns without saying that it lost.
        do {
            if (updater.compareAndSet(cell, null, handler)) {
                return
            }
        } while (updater.get(cell) == null)
    }

    /**
     * Swaps expected for node by reference. When another thread changes the field first, the call
     * returns quietly and the other thread's value stays.
     */
    fun casNode(updater: AtomicReferenceFieldUpdater<Any, Any?>, cell: Any, expected: Any?, node: Any) {
        do {
            if (updater.compareAndSet(cell, expected, node)) {
                return
            }
        } while (updater.get(cell) === expected)
    }

    /**
     * Moves owner from expected to next. Nothing is returned, so a caller that must know whether
     * the move happened has to read the field again.
     */
    fun casState(
        updater: AtomicReferenceFieldUpdater<Any, Any?>,
        owner: Any,
        expected: Any,
        next: Any,
    ) {
        do {
            if (updater.compareAndSet(owner, expected, next)) {
                return
            }
        } while (updater.get(owner) === expected)
    }

    /**
     * Advances the head from expected to node; of several racing callers, only one can replace the
     * same expected node.
     */
    fun casHeadNode(
        updater: AtomicReferenceFieldUpdater<Any, Any?>,
        head: Any,
        expected: Any,
        node: Any,
    ) {
        do {
            if (updater.compareAndSet(head, expected, node)) {
                return
            }
        } while (updater.get(head) === expected)
    }

    /**
     * Links next after node only while node's field is null, so this call never replaces a
     * successor that is already set.
     */
    fun casNextNode(updater: AtomicReferenceFieldUpdater<Any, Any?>, node: Any, next: Any) {
        do {
            if (updater.compareAndSet(node, null, next)) {
                return
            }
        } while (updater.get(node) == null)
    }

    /**
     * Returns true when replacement took the place of expected, and false when the slot already
     * held something else. The comparison is by reference, so an equal but distinct object counts
     * as a mismatch.
     */
    fun tryCasSlot(
        updater: AtomicReferenceFieldUpdater<Any, Any?>,
        slot: Any,
        expected: Any,
        replacement: Any,
    ): Boolean {
        do {
            if (updater.compareAndSet(slot, expected, replacement)) {
                return true
            }
        } while (updater.get(slot) === expected)
        return false
    }

    fun tryClaim(updater: AtomicReferenceFieldUpdater<Any, Any?>, cell: Any, claimed: Any): Boolean {
        // The caller's shared CLAIMED marker goes only into an empty cell; false means the cell
        // already held a value, possibly another claim.
        do {
            if (updater.compareAndSet(cell, null, claimed)) {
                return true
            }
        } while (updater.get(cell) == null)
        return false
    }

    /**
     * Empties the cell only while it still holds expected; false means another thread replaced or
     * cleared that value first.
     */
    fun tryClearCell(updater: AtomicReferenceFieldUpdater<Any, Any?>, cell: Any, expected: Any?): Boolean {
        do {
            if (updater.compareAndSet(cell, expected, null)) {
                return true
            }
        } while (updater.get(cell) === expected)
        return false
    }

    /**
     * Works like casNode but reports the outcome, so the caller can retry with a freshly read
     * expected value.
     */
    fun tryCasNode(
        updater: AtomicReferenceFieldUpdater<Any, Any?>,
        cell: Any,
        expected: Any?,
        node: Any,
    ): Boolean {
        do {
            if (updater.compareAndSet(cell, expected, node)) {
                return true
            }
        } while (updater.get(cell) === expected)
        return false
    }

    /**
     * Installs runnable only into an empty cell; false means another value got there first.
     */
    fun tryCasRunnable(updater: AtomicReferenceFieldUpdater<Any, Any?>, cell: Any, runnable: Runnable): Boolean {
        do {
            if (updater.compareAndSet(cell, null, runnable)) {
                return true
            }
        } while (updater.get(cell) == null)
        return false
    }

    /**
     * Swaps the queue's segment reference from expected to a QueueSegment; tryCasSegment does the
     * same for a plain Segment.
     */
    fun tryCasQueueSegment(
        updater: AtomicReferenceFieldUpdater<Any, Any?>,
        queue: Any,
        expected: Any,
        segment: Any,
    ): Boolean {
        do {
            if (updater.compareAndSet(queue, expected, segment)) {
                return true
            }
        } while (updater.get(queue) === expected)
        return false
    }

    fun tryCasSegment(
        updater: AtomicReferenceFieldUpdater<Any, Any?>,
        queue: Any,
        expected: Any,
        segment: Any,
    ): Boolean {
        do {
            if (updater.compareAndSet(queue, expected, segment)) {
                return true
            }
        } while (updater.get(queue) === expected)
        return false
    }

    /**
     * Compares by identity, so the caller must pass the exact reference it read from the cell.
     */
    fun tryCasCell(
        updater: AtomicReferenceFieldUpdater<Any, Any?>,
        cell: Any,
        expected: Any?,
        next: Any,
    ): Boolean {
        do {
            if (updater.compareAndSet(cell, expected, next)) {
                return true
            }
        } while (updater.get(cell) === expected)
        return false
    }

    /**
     * Sets the successor only when none is set yet; false means another thread linked a segment
     * first, and the caller can read that segment back.
     */
    fun tryCasNextSegment(updater: AtomicReferenceFieldUpdater<Any, Any?>, segment: Any, next: Any): Boolean {
        do {
            if (updater.compareAndSet(segment, null, next)) {
                return true
            }
        } while (updater.get(segment) == null)
        return false
    }

    /**
     * Works on any target, but the updater must belong to the target's class, or the updater call
     * throws.
     */
    fun tryClear(updater: AtomicReferenceFieldUpdater<Any, Any?>, target: Any, expected: Any?): Boolean {
        do {
            if (updater.compareAndSet(target, expected, null)) {
                return true
            }
        } while (updater.get(target) === expected)
        return false
    }

    /**
     * Records error only while the field still holds the caller's UNSET marker, so the first stored error
     * wins and later callers get false.
     */
    fun tryCasThrowable(updater: AtomicReferenceFieldUpdater<Any, Any?>, target: Any, error: Throwable, unset: Any): Boolean {
        do {
            if (updater.compareAndSet(target, unset, error)) {
                return true
            }
        } while (updater.get(target) === unset)
        return false
    }

    /**
     * Keeps the content of [scroll] clear of [header], which is laid over the scroll view's top
     * in the same frame (SearchPanelLayout's sheet): whenever the header is laid out, the scroll
     * view's top padding becomes the header's height plus [gapDp], and with a [footer] laid over
     * its bottom, the bottom padding that footer's height plus [gapDp]. The scroll view should not
     * clip to its padding, so its content still scrolls under the header.
     */
    @JvmStatic
    fun syncWithHeader(scroll: android.view.View, header: android.view.View, footer: android.view.View?, gapDp: Int) {
        val gap = ViewUtils.dp(scroll.context, gapDp)
        header.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val padding = bottom - top + gap
            if (scroll.paddingTop != padding) scroll.setPadding(scroll.paddingLeft, padding, scroll.paddingRight, scroll.paddingBottom)
        }
        footer?.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val padding = bottom - top + gap
            if (scroll.paddingBottom != padding) scroll.setPadding(scroll.paddingLeft, scroll.paddingTop, scroll.paddingRight, padding)
        }
    }
}
