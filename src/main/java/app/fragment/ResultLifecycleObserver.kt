/*
 * Watches lifecycle events and delivers a result in one of two modes, chosen by the constructor
 * used. Mode 0 hands a stored dayCalendarResult Bundle from a SelectionCallback to a
 * ResultCallback on start, and drops the pending entry on destroy. Mode 1 runs a Producer once on
 * resume and completes a CancellableContinuation with its value or failure, or with a cancellation on
 * destroy. Both modes remove themselves from the lifecycle when they finish, so mode 1 delivers at
 * most once.
 */
package app.fragment

import android.os.Bundle
import android.util.Log
import app.booking5.ResultCallback
import app.update.ViewUtils
import app.function.Producer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import app.lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import app.mainthread.setResult
import app.fragment.FragmentManagerState as SelectionCallback

class ResultLifecycleObserver : LifecycleEventObserver {

    val mode: Int
    val lifecycle: Lifecycle
    val resultTarget: Any
    /**
     * Holds a SelectionCallback in mode 0 and a Producer in mode 1; each branch casts it back to
     * the type its constructor took.
     */
    val contextHolder: Any

    /** Constructor for mode 0 */
    constructor(contextHolder: SelectionCallback, resultTarget: ResultCallback, lifecycle: Lifecycle) {
        this.mode = 0
        this.lifecycle = lifecycle
        this.resultTarget = resultTarget
        this.contextHolder = contextHolder
    }

    /** Constructor for mode 1 */
    constructor(lifecycle: Lifecycle, resultTarget: CancellableContinuation<Any?>, producer: Producer<*>) {
        this.mode = 1
        this.lifecycle = lifecycle
        this.resultTarget = resultTarget
        this.contextHolder = producer
    }

    override fun onStateChanged(source: LifecycleOwner, event: Event) {
        when (mode) {
            0 -> {
                val fm = contextHolder as SelectionCallback
                val result = when (event) {
                    // The result is read only on ON_START; any other event yields null, so nothing
                    // is delivered.
                    Event.ON_START -> fm.results["dayCalendarResult"] as Bundle?
                    else -> null
                }
                if (result != null) {
                    (resultTarget as ResultCallback).restoreDayCalendar(result)
                    // Removing the entry after delivery keeps a later start from handing over the
                    // same Bundle twice.
                    fm.results.remove("dayCalendarResult")
                    if (SelectionCallback.isLoggingEnabled(2)) {
                        Log.v("FragmentManager", "Clearing fragment result with key dayCalendarResult")
                    }
                }
                if (event == Event.ON_DESTROY) {
                    lifecycle.removeObserver(this)
                    fm.pendingResults.remove("dayCalendarResult")
                }
            }

            else -> {
                // mode 1
                when (event) {
                    Event.ON_RESUME -> {
                        lifecycle.removeObserver(this)
                        val producer = contextHolder as Producer<*>
                        // A throwing producer still completes the source, with the throwable
                        // wrapped by ViewUtils.failureOf.
                        val value = try {
                            producer.invoke()
                        } catch (t: Throwable) {
                            ViewUtils.failureOf(t)
                        }
                        (resultTarget as CancellableContinuation<Any?>).setResult(value)
                    }
                    Event.ON_DESTROY -> {
                        lifecycle.removeObserver(this)
                        val cancel = ViewUtils.failureOf(CancellationException(null))
                        (resultTarget as CancellableContinuation<Any?>).setResult(cancel)
                    }
                    else -> Unit
                }
            }
        }
    }
}
