// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import android.net.Uri
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import transfer.ExportUriTask
import transfer.ImportUriTask

/**
 * Single-argument suspend lambda that runs an import (mode 0) or an export (any other mode) of the
 * given Uri against the view model's uriStore on the IO dispatcher.
 */
internal class UriRequest(
    val viewModel: BookingHostFragment,
    val uri: Uri,
    completion: Continuation<*>?,
    val mode: Int,
) : SuspendLambda(1, completion as Continuation<Any?>?), Function1<Any?, Any?> {
    /**
     * 0 before the task is started and 1 after; any other value on resume is treated as an invalid
     * state.
     */
    var label: Int = 0

    /**
     * The argument is the completion continuation. A new instance is built so state is not shared
     * between calls, and it is run from label 0. For example, mode 5 takes the else branch and
     * becomes mode 1, which still means export.
     */
    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> UriRequest(viewModel, uri, value as Continuation<*>, 0).invokeSuspend(Result.success(Unit))
        else -> UriRequest(viewModel, uri, value as Continuation<*>, 1).invokeSuspend(Result.success(Unit))
    }

    /**
     * In both modes the branch's value is the lambda's result: on the first run it is whatever
     * withContext gives back, and on resume it is the value delivered in result.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? = when (mode) {
        0 -> {
            if (label == 0) {
                result.getOrThrow()
                val bookingViewModel = viewModel.viewModel
                // Set before the dispatcher switch so that the task's result, when it is delivered
                // later, is handled by the label 1 branch.
                label = 1
                val store = bookingViewModel.uriStore
                // Returns the task's result, or the suspension marker.
                (suspend { withContext(Dispatchers.IO, ImportUriTask(uri, store, null)) }).startCoroutineUninterceptedOrReturn(this)
            } else {
                if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // On resume the task's outcome arrives here; a failure is rethrown and a success
                // is returned as is.
                result.getOrThrow()
            }
        }

        else -> {
            if (label == 0) {
                result.getOrThrow()
                val bookingViewModel = viewModel.viewModel
                label = 1
                val store = bookingViewModel.uriStore
                // Mirrors the import branch, with ExportUriTask doing the work on the IO
                // dispatcher.
                (suspend { withContext(Dispatchers.IO, ExportUriTask(uri, store, null)) }).startCoroutineUninterceptedOrReturn(this)
            } else {
                if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                result.getOrThrow()
            }
        }
    }
}
