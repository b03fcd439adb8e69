/*
 * A suspend method of the account deletion's repository bound as a reference, as the deletion
 * screen's buttons hand it to AccountDeletionViewModel.delete (ActionRef kinds 14 and 15): kind 10
 * is its submit, any other kind its load. Either answers with the SessionResult the screen shows.
 */
package app.booking5

import app.auth2.SessionResult
import app.deletion.DeletionRepository

class SuspendActionRef(
    val arity: Int,
    val receiver: Any?,
    val owner: Class<*>,
    val name: String,
    val signature: String,
    val flags: Int,
    val kind: Int,
) : suspend () -> SessionResult {

    // The load reference, as the screen's first button builds it.
    constructor(kind: Int, repository: DeletionRepository) : this(
        1, repository, DeletionRepository::class.java, "load", "load(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, kind,
    )

    override suspend fun invoke(): SessionResult = when (kind) {
        10 -> (receiver as DeletionRepository).submit()
        else -> (receiver as DeletionRepository).load()
    }
}
