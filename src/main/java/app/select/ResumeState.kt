/*
 * Bundles a select's owner, lock, function and holders with a result and a state that starts at
 * -1.
 */
package app.select

import E3.b1_2
import kotlinx.coroutines.DisposableHandle
import app.queue.s_2
import d2.a
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ResumeState(

    owner: d2.e_2,
    lock: Any?,
    function: (Any?, Any?, Any?) -> Any?,
    onComplete: (Any?, Any?, Any?) -> Any?,
    scope: b1_2,
    resultHolder: Any,
    extra: (Any?, Any?, Any?) -> Any?,

) {

    val owner = owner
    val lock = lock
    val function = function as FunctionReferenceImpl
    val onComplete = onComplete
    val scope = scope
    val resultHolder = resultHolder
    var result: Any? = null
    var state = -1

	fun dispatchResult() {

		val current = result

		// An s_2 result gets state and owner.a through h, a DisposableHandle gets b(), and anything else,
		// including null, is ignored.
		if (current is s_2) {
			current.h(state, owner.a)
		} else (current as? DisposableHandle)?.dispose()
	}
}
