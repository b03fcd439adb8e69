// SuspendLambda and its members are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import app.net.toValidUri
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine that parses [uri] and, when it yields a URI, passes it to
 * [ImageLoader.fetchEntry].
 *
 * @param source     The [ImageLoader] to delegate to once the URI is parsed.
 * @param uri        Raw URI string to parse.
 * @param completion Standard coroutine continuation parameter.
 */
internal class OpenUriCoroutine(
    completion: Continuation<Any?>?,
    private val source: ImageLoader,
    private val uri: String,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * State-machine position: 0 before the first run, 1 once fetchEntry has been started; any
     * other value makes invokeSuspend throw.
     */
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): OpenUriCoroutine =
        OpenUriCoroutine(completion as Continuation<Any?>, source, uri)

    /**
     * The scope argument is ignored by create, and the first step runs at once on the new instance
     * with a successful Unit result.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as OpenUriCoroutine)
            .invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineLabel = label
        when (coroutineLabel) {
            0 -> {
                result.getOrThrow()
                val parsed = uri.toValidUri()
                // A null parse ends the coroutine with Unit without calling fetchEntry or changing
                // label.
                if (parsed == null) return Unit
                // Label is set before the call so that, if fetchEntry suspends, the later resume
                // enters branch 1 instead of parsing again.
                label = 1
                if ((suspend { source.fetchEntry(parsed) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Reached on resume after fetchEntry suspended; getOrThrow rethrows any failure,
            // otherwise control falls through to return Unit.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
