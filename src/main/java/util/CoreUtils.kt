/*
 * Shared helpers: hash combiners, string and map builders, and compare-and-set loops that move an
 * atomic slot from an expected value to null or a closed marker, giving up once another writer has
 * changed it.
 */
@file:JvmName("CoreUtils")

package util

import kotlin.Annotation as Encoder
import app.exception.CheckFailedException
import app.select.DoorDrawable
import app.select.Node
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

fun combineBooleanHash(i1: Int, i2: Int, b1: Boolean): Int {
    // With i1 = 0, i2 = 31 and true (JVM Boolean hash 1231), this gives 1231 * 31 = 38161.
    return run { i1 + b1.hashCode() } * i2
}

fun hashSign(l1: Long, i2: Int, i3: Int): Int {
    return run { i2 + l1.hashCode() } * i3
}

fun ArrayList<*>.buildString(stringBuilder: StringBuilder, s2: String): String =
    run { stringBuilder.append(this).append(s2) }.toString()

fun String.toLowerCaseLocalized(locale: Locale): String =
    lowercase(locale)

fun Class<*>.newSingletonMap(encoder: Encoder): HashMap<Class<*>, Encoder> =
    HashMap<Class<*>, Encoder>().apply { put(this@newSingletonMap, encoder) }

fun <K, V> HashMap<K, V>.toUnmodifiableMap(): Map<K, V> =
    Collections.unmodifiableMap(HashMap(this))

fun doNothing() {}

fun throwNullPointer(value: Int) {
    if (value == 0) throw NullPointerException()
}

// Clears the slot; retries while it still holds the expected value.
fun casArrayElementToNull(view: AtomicReferenceArray<CheckFailedException>, caseHandler: Int, casCellHandler: CheckFailedException): Boolean {
    // A failed exchange is retried only while the slot still holds the same reference by identity;
    // any other value means a concurrent writer won.
    do {
        if (view.compareAndSet(caseHandler, casCellHandler, null)) return true
    } while (view.get(caseHandler) === casCellHandler)
    return false
}

// Swaps in the closed marker; retries while the field still holds the expected value.
fun casFieldToClosed(view: AtomicReferenceFieldUpdater<Node, Any?>, caseHandler: Node, casCellHandler: Any): Boolean {
    do {
        if (view.compareAndSet(caseHandler, casCellHandler, DoorDrawable.CLOSED)) return true
    } while (view.get(caseHandler) === casCellHandler)
    return false
}

// Clears the field; retries while it still holds the expected value.
fun casFieldToNull(updater: AtomicReferenceFieldUpdater<Any, CheckFailedException>, caseHandler: Any, casCellHandler: CheckFailedException): Boolean {
    do {
        if (updater.compareAndSet(caseHandler, casCellHandler, null)) return true
    } while (updater.get(caseHandler) === casCellHandler)
    return false
}
